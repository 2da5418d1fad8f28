/*
 * Manages general search history in a local database table and loads a hot search list for a
 * search history view. History reads go through SearchHistoryMoudle, while writes, deletes and
 * clearing use the database helper directly. Hot entries are fetched once from the module, parsed
 * into hotSearchList and served from that cache on later calls.
 */
package com.velsavia.kdproject.component.search.presenter

import android.text.TextUtils
import com.j256.ormlite.table.TableUtils
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.BasePresenterImpl
import com.velsavia.kdproject.component.db.DataBaseHelper
import com.velsavia.kdproject.component.search.SearchContract
import com.velsavia.kdproject.component.search.bean.DBSearchHistoryBean
import com.velsavia.kdproject.component.search.bean.HotSearchBean
import com.velsavia.kdproject.component.search.moudle.SearchHistoryMoudle
import org.json.JSONArray
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SearchHistoryPresenterImpl(mView: SearchContract.SearchHistoryView, moudle: SearchHistoryMoudle) : BasePresenterImpl(mView),
    BasePresenter, SearchContract.SearchHistoryPresenter {

    var mView: SearchContract.SearchHistoryView = mView

    var moudle: SearchHistoryMoudle = moudle

    /**
     * Filled by parse and kept for the presenter's lifetime, so once it is non-empty no further
     * module requests are made.
     */
    val hotSearchList: ArrayList<HotSearchBean> by lazy { ArrayList<HotSearchBean>() }

    override fun deleteHistory(bean: DBSearchHistoryBean) {
        DataBaseHelper.getHelper().searchHistoryBeanDao.delete(bean)
    }

    override fun clearHistory() {
        TableUtils.clearTable(DataBaseHelper.getHelper().connectionSource, DBSearchHistoryBean::class.java)
    }

    override fun obtainHotSearch() {
        if (hotSearchList.size != 0) {
            mView.setHotSearchData(hotSearchList)
        } else {
            // The request runs on an IO thread and its result is delivered on the main thread;
            // errors go to the shared handleError.
            moudle.obtainHotSearch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<String>() {
                    override fun onNext(t: String?) {
                        mView.setHotSearchData(parse(t))
                    }

                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        handleError(e, mView)
                    }

                })
        }
    }
    /**
     * Expects a JSON array of strings; for example ["BTC","ETH"] gives two beans named BTC and
     * ETH, and a non-string element fails the cast. Entries are appended to the cached list, which
     * is also returned.
     */
    fun parse(string:String?): List<HotSearchBean> {
        var array = JSONArray(string)
        val length = array.length()

        for (index in 0 until length) {
            var h = HotSearchBean()
            h.setName(array.get(index) as String)
            hotSearchList.add(h)
        }
        return hotSearchList
    }
    override fun putHitory(str: String?) {         //将str存入历史记录表
        val realKey = str?.trim()

        if (!TextUtils.isEmpty(realKey)) {
            val dao = DataBaseHelper.getHelper().searchHistoryBeanDao
            val searchHistoryBeans = dao.queryForAll()
            val dbSearchHistoryBean = DBSearchHistoryBean().also { it.key = realKey }
            // Skips keys already stored, as judged by the bean's equals against a full table read;
            // input that is null or blank after trimming is never written.
            if (!searchHistoryBeans.contains(dbSearchHistoryBean)) {
                dao.create(dbSearchHistoryBean)
            }
        }
    }

    override fun obtainHistorySearch() {        //获取历史记录，mView: SearchContract.SearchHistoryView
        mView.setHistorySearchData(moudle.obtainHistorySearch())
    }


}
