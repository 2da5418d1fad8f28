package com.velsavia.kdproject.component.search.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A key searched for in the article search; two are equal when their keys are.
 */
@DatabaseTable(tableName = "tb_search_history")
public class DBSearchHistoryBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String key;

    public DBSearchHistoryBean() {
    }

    /** A copy of a row, e.g. a coin search's row seen as a plain history row. */
    public DBSearchHistoryBean(DBSearchHistoryBean other) {
        id = other.getId();
        key = other.getKey();
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DBSearchHistoryBean && key != null && key.equals(((DBSearchHistoryBean) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
