/*
 * Presenter for the article detail screen. It asks the module for the detail, the recommendations
 * and the favourite state, and asks a separate thumb-up module for likes. It parses each JSON
 * reply and pushes the result to the view. Each request goes through the base class's
 * requestNetData or requestNetDataSlience together with a parse callback.
 */
package com.velsavia.kdproject.component.articleDetail.presenter

import android.view.View
import com.velsavia.kdproject.base.BasePresenterImpl
import com.velsavia.kdproject.component.articleDetail.ArticleDetailContract
import com.velsavia.kdproject.component.articleDetail.bean.ArticleDetailBean
import com.velsavia.kdproject.component.articleDetail.moudle.ThumbUpMoudleImpl
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.manager.HistoryManager
import com.velsavia.kdproject.utils.GsonUtils
import com.velsavia.kdproject.utils.L
import org.json.JSONObject

/**
 * 资讯详情Present
 */
class ArticleDetailPresenterImpl constructor(var moudle: ArticleDetailContract.ArtilceDetailMoudle, var view: ArticleDetailContract.ArticleDetailView) : BasePresenterImpl(view), ArticleDetailContract.ArticleDetailPresenter, ArticleDetailContract.ThumbUpPresenter<ArticleDetailBean> {

    val thumbUpMoudle by lazy { ThumbUpMoudleImpl() }

    /**
     * Cast once at construction, so the view passed in must also implement ThumbUpView, or
     * building the presenter throws ClassCastException.
     */
    var zanView: ArticleDetailContract.ThumbUpView = view as ArticleDetailContract.ThumbUpView

    override fun obtainRcmd(id: String) = requestNetDataSlience(moudle.obtainRcmd(id), { parseRcmd(it) })

    fun parseRcmd(string: String) {
        val data = GsonUtils.parseJsonArrayWithGson(string, Array<InformationBean.DataBean>::class.java)
        data.forEach { it.pushKolBean();it.pushArticleBeanEvent() }
        view.setRcmd(data)
    }

    override fun thumbUp(t: ArticleDetailBean, id: Int) {
        requestNetDataSlience(thumbUpMoudle.obtainThumbUp(id), { parseThumbUp(it, t) })
    }

    /**
     * Writes the returned is_zan into the caller's bean before notifying, so the view reads the
     * new state from that same object.
     */
    fun parseThumbUp(string: String, bean: ArticleDetailBean) {
        bean.is_zan = JSONObject(string).getInt("is_zan")
        zanView.thumbUpNotify()
    }


    /**
     * The id is not used; the favourite request always targets the module's newId.
     */
    override fun store(id: Int, view: View?) {
        requestNetDataSlience(moudle.obtainArticleStore(), { parseStore(it) }, view)
    }

    fun parseStore(string: String) {
        L.t(string)
        // is_favors is read as a string and then converted, so a non-numeric value throws
        // NumberFormatException.
        val favor = JSONObject(string).getString("is_favors").toInt()
        view.storeSuccess(favor)
    }

    override fun putBorseHistory(bean: InformationBean.DataBean) {
        HistoryManager.saveData(bean)
    }


    override fun obtainArticleDetailData() {
        requestNetData(moudle.obtianArticleDetail(), this::parse, showNetBroken = true)
    }

    fun parse(string: String) {
        val bean = GsonUtils.parseJsonWithGson(string, ArticleDetailBean::class.java)
        bean.pushArticleBeanEvent()
        bean.pushKolBean()
        view.setBean(bean)
    }
}
