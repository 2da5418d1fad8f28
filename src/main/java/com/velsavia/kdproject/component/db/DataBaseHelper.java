/*
 * Gives the app one shared OrmLite helper over the SQLite file named by TABLE_NAME. On first open
 * it creates five bean tables, and when an older file is upgraded it adds the two tables
 * introduced at version 2. Callers reach the helper through getHelper, which builds it once from
 * the application context, then ask it for a typed Dao. Each Dao getter builds its Dao on the
 * first call and caches it in a field. close drops the cached search-history, category,
 * browse-history and coin Dao fields, so those getters ask OrmLite again on their next call.
 */
package com.velsavia.kdproject.component.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.velsavia.kdproject.MyApplication;
import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean;
import com.velsavia.kdproject.component.information.bean.CategoryBean;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.search.bean.DBCoinSearchHistoryBean;
import com.velsavia.kdproject.component.search.bean.DBSearchHistoryBean;
import com.velsavia.kdproject.utils.L;

import java.sql.SQLException;

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Despite the constant's name, this is the database file name handed to the open helper.
     */
    private static final String TABLE_NAME = "finance.db";

    /*****************************
     * 数据库版本号
     ***********************************/
    private static final int VERSION = 2;

    /**
     * Each Dao field stays null until its getter first succeeds; if getDao throws, the field stays
     * null and the getter returns null.
     */
    Dao<DBSearchHistoryBean, Integer> searchHistoryBeanDao;
    Dao<CategoryBean.CategoryChildBean, Integer> categoryDao;
    Dao<InformationBean.DataBean, Integer> browseHistoryDao;
    Dao<AddSelfBean, String> coinDao;
    Dao<DBCoinSearchHistoryBean, Integer> coinSearchHistoryDao;

    /*******************************
     * 单例构造
     ****************************/

    private static DataBaseHelper instance;

    public DataBaseHelper(Context context) {
        // A null cursor factory selects SQLite's default; VERSION decides whether onCreate or
        // onUpgrade runs when the file is opened.
        super(context, TABLE_NAME, null, VERSION);
    }

    /**
     * 使用OrmLite来创建数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Runs when the database file is first created; createTableIfNotExists skips a table that
        // is already there. All five calls share one try block, so an SQLException on the second
        // table skips the last three.
        try {
            TableUtils.createTableIfNotExists(connectionSource, DBSearchHistoryBean.class);
            TableUtils.createTableIfNotExists(connectionSource, InformationBean.DataBean.class);
            TableUtils.createTableIfNotExists(connectionSource, CategoryBean.CategoryChildBean.class);
            TableUtils.createTableIfNotExists(connectionSource, AddSelfBean.class);
            TableUtils.createTableIfNotExists(connectionSource, DBCoinSearchHistoryBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级数据库
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        //注意：使用switch,遍历完所有版本的修改
        for (int version = oldVersion; version <= newVersion; version++) {
            // Walks each version from oldVersion up to newVersion inclusive, and only the step
            // equal to VERSION (2) has work. Upgrading from 1 to 2 visits version 1, which matches
            // no case, then version 2, which adds the coin and coin-search tables.
            switch (version) {
                case VERSION:
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, AddSelfBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, DBCoinSearchHistoryBean.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        // On failure the loop stops and the method returns normally after printing
                        // the error, so opening the database carries on.
                        return;
                    }
            }
        }
    }

    /**
     * Builds the single instance from the application context on the first call; because the
     * method itself is synchronized, concurrent first calls cannot create two helpers.
     */
    public static synchronized DataBaseHelper getHelper() {
        if (instance == null) {//双重检查加锁，只有在第一次实例化的 时候才启用同步机制
            synchronized (DataBaseHelper.class) {
                if (instance == null)
                    instance = new DataBaseHelper(MyApplication.getInstance());
            }
        }
        return instance;
    }

    /**
     * Dao getters share one pattern: the first call asks OrmLite's getDao for the bean class and
     * caches the result, later calls return the cached Dao, and an error is printed and yields
     * null.
     */
    public Dao<DBCoinSearchHistoryBean, Integer> getCoinSearchHistoryDao() {
        if (coinSearchHistoryDao == null) {
            try {
                coinSearchHistoryDao = getDao(DBCoinSearchHistoryBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return coinSearchHistoryDao;
    }

    public Dao<AddSelfBean, String> getCoinDao() {
        if (coinDao == null) {
            try {
                coinDao = getDao(AddSelfBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return coinDao;
    }

    /**
     * 获得SearchHistory Dao
     */
    public Dao<DBSearchHistoryBean, Integer> getSearchHistoryBeanDao() {
        if (searchHistoryBeanDao == null) {
            try {
                searchHistoryBeanDao = getDao(DBSearchHistoryBean.class);
            } catch (SQLException e) {
                L.e(e.getMessage());
                e.printStackTrace();
            }
        }
        return searchHistoryBeanDao;
    }

    /**
     * 获得 浏览历史 数据
     */
    public Dao<InformationBean.DataBean, Integer> getBrowseHistoryDao() {
        if (browseHistoryDao == null) {
            try {
                browseHistoryDao = getDao(InformationBean.DataBean.class);
            } catch (SQLException e) {
                L.e(e.getMessage());
                e.printStackTrace();
            }
        }
        return browseHistoryDao;
    }

    /**
     * 频道表
     */
    public Dao<CategoryBean.CategoryChildBean, Integer> getCategoryDao() {
        if (categoryDao == null) {
            try {
                categoryDao = getDao(CategoryBean.CategoryChildBean.class);
            } catch (SQLException e) {
                L.e(e.getMessage());
                e.printStackTrace();
            }
        }
        return categoryDao;
    }

    // 释放资源
    @Override
    public void close() {
        // The underlying connection is closed first; the cached references are then dropped so the
        // matching getters call getDao again.
        super.close();
        searchHistoryBeanDao = null;
        categoryDao = null;
        browseHistoryDao = null;
        coinDao = null;
    }

}
