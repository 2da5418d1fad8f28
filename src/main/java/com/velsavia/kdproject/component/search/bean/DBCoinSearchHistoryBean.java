package com.velsavia.kdproject.component.search.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A key searched for in the coin search, kept in its own table.
 */
@DatabaseTable(tableName = "tb_coin_search_history")
public class DBCoinSearchHistoryBean extends DBSearchHistoryBean {
    public DBCoinSearchHistoryBean() {
    }

    public DBCoinSearchHistoryBean(DBSearchHistoryBean other) {
        super(other);
    }
}
