/*
 * Keeps coin search history in a local database table and gives a search history view a fixed hot
 * list of coin symbols. History rows arrive from the view as DBSearchHistoryBean and are wrapped
 * into DBCoinSearchHistoryBean before storage or mapped back from it on reads. The hot list is
 * built once into hotSearchList and reused after that.
 */
package com.velsavia.kdproject.component.search.presenter

import android.text.TextUtils
import com.j256.ormlite.table.TableUtils
import com.velsavia.kdproject.base.BasePresenterImpl
import com.velsavia.kdproject.component.db.DataBaseHelper
import com.velsavia.kdproject.component.search.SearchContract
import com.velsavia.kdproject.component.search.bean.DBCoinSearchHistoryBean
import com.velsavia.kdproject.component.search.bean.DBSearchHistoryBean
import com.velsavia.kdproject.component.search.bean.HotSearchBean

class CoinSearchHistoryPresenter(mView: SearchContract.SearchHistoryView) : BasePresenterImpl(mView), SearchContract.SearchHistoryPresenter,
    SearchContract.CoinSearchMoudle {

    var mView: SearchContract.SearchHistoryView = mView

    /**
     * Kept for the presenter's lifetime; parse appends to it instead of replacing it.
     */
    val hotSearchList: ArrayList<HotSearchBean> by lazy { ArrayList<HotSearchBean>() }

    override fun deleteHistory(bean: DBSearchHistoryBean) {
        DataBaseHelper.getHelper().coinSearchHistoryDao
            .delete(DBCoinSearchHistoryBean(bean))
    }

    override fun clearHistory() {
        TableUtils.clearTable(DataBaseHelper.getHelper().connectionSource, DBCoinSearchHistoryBean::class.java)
    }

    override fun obtainHotSearch() {
        if (hotSearchList.size != 0) {
            mView.setHotSearchData(hotSearchList)
        } else {
            parse("")
            mView.setHotSearchData(hotSearchList)
        }
    }

    /**
     * Ignores its argument and adds BTC, ETH and EOS on each call, so obtainHotSearch calls it
     * only while the list is empty.
     */
    fun parse(string:String?): List<HotSearchBean> {
        var arr = ArrayList<String>()
        arr.add("BTC")
        arr.add("ETH")
        arr.add("EOS")
        for (str in arr){
            var h = HotSearchBean()
            h.setName(str)
            hotSearchList.add(h)
        }
        return hotSearchList
    }


    override fun obtainHistorySearch() {
        mView.setHistorySearchData(historySearch().map {
            DBSearchHistoryBean(it)
        })
    }

    override fun putHitory(str: String?) {
        val realKey = str?.trim()

        // Because the input is trimmed first, a key such as "  BTC " is stored as "BTC", and null
        // or blank input stores nothing.
        if (!TextUtils.isEmpty(realKey)) {
            val dao = DataBaseHelper.getHelper().coinSearchHistoryDao
            val coinSearchHistoryBeans = dao.queryForAll()
            val dbCoinSearchHistoryBean = DBCoinSearchHistoryBean().also { it.key = realKey }
            // The duplicate check scans the whole table, and whether a row counts as a duplicate
            // depends on the bean's equals.
            if (!coinSearchHistoryBeans.contains(dbCoinSearchHistoryBean)) {
                dao.create(dbCoinSearchHistoryBean)
            }
        }
    }


}
