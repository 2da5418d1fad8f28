/*
 * Groups the view, presenter and module interfaces for the article detail screen and for
 * thumbs-up. Each module request comes in two forms with the same arguments: one returning an
 * Observable<String> and a net counterpart returning a nullable String. The presenters' calls have
 * matching view callbacks: store ends in storeSuccess, and the detail and recommendation loads end
 * in setBean and setRcmd.
 */
package com.velsavia.kdproject.component.articleDetail

import android.view.View

import com.velsavia.kdproject.base.BaseMoudle
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.BaseView
import com.velsavia.kdproject.component.articleDetail.bean.ArticleDetailBean
import com.velsavia.kdproject.component.information.bean.InformationBean

import rx.Observable

/**
 * 功能：此文件：文章详情契约类
 **/

interface ArticleDetailContract {
    interface ArticleDetailView : BaseView {
        fun storeSuccess(favor:Int)

        fun setBean(bean: ArticleDetailBean)

        fun setRcmd(mList: List<InformationBean.DataBean>)
    }

    /**
     * Unlike ThumbUpPresenter, this interface does not extend BasePresenter.
     */
    interface ArticleDetailPresenter {

        /**
         * view may be omitted and then defaults to null.
         */
        fun store(id: Int,view: View? =null)

        fun obtainArticleDetailData()

        fun obtainRcmd(id: String)
        fun putBorseHistory(borseBean: InformationBean.DataBean)
    }

    interface ArtilceDetailMoudle {
        fun obtainArticleStore(): Observable<String>
        fun netStore(): String?

        fun obtianArticleDetail(): Observable<String>

        fun netArticleDetail(): String?

        fun obtainRcmd(id: String): Observable<String>

        fun netRcmd(id: String): String?
    }

    interface ThumbUpView : BaseView {
        fun thumbUpNotify()
    }

    /**
     * The in variance lets a ThumbUpPresenter<Any> stand where a ThumbUpPresenter for a narrower
     * bean type is expected.
     */
    interface ThumbUpPresenter<in T> : BasePresenter {
        fun thumbUp(bean: T, id: Int)

    }

    interface ThumbUpMoudle : BaseMoudle {
        fun obtainThumbUp(id: Int): Observable<String>
        fun netThumbUp(id: Int): String?
    }





}
