/*
 * Groups the view, presenter and module interfaces of the information screens under one contract
 * for the channel, top-line and follow features. Views receive parsed beans and presenters expose
 * user-triggered actions. Modules return raw results, either as a nullable string or wrapped in an
 * rx Observable. The string from ChannelMoudle.obtainChannel is what InitPresenter parses into the
 * category table.
 */
package com.velsavia.kdproject.component.information

import android.os.Message
import com.velsavia.kdproject.base.BaseMoudle
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.BaseView
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.information.bean.CategoryBean
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.information.bean.KolBean
import com.velsavia.kdproject.component.information.bean.TopAdsBean
import com.velsavia.kdproject.component.information.view.FollowKolAdapter
import rx.Observable

interface InformationContract {

    interface InformationView: BaseView

    interface InformationPresenter: BasePresenter

    interface ChannelView: BaseView{
        fun setChannel(list:List<CategoryBean.CategoryChildBean>)
    }

    interface ChannelPresenter:BasePresenter{
        fun obtianChannel()
    }

    interface ChannelMoudle:BaseMoudle{
        fun netChannel():String?

        fun obtainDBChannel():Observable<List<CategoryBean.CategoryChildBean>>

        fun obtainChannel():Observable<String>
    }

    interface TopLineMoudle:BaseMoudle{
        fun obtainTopAds():Observable<String>
    }

    interface TopLinePresenter:BasePresenter{
        fun obtainTopAds()
    }

    interface TopLineView:BaseViewList<InformationBean.DataBean>{

        fun setAds(beans:List<TopAdsBean>)
    }

    interface FollowView:BaseViewList<InformationBean.DataBean>{

        fun addKolData(list: List<KolBean>)
    }

    /**
     * Unlike the other presenters here, FollowPresenter and FollowMoudle extend no base interface,
     * so they carry only the calls listed.
     */
    interface FollowPresenter{

        fun loadMore()

        fun refresh()

    }

    interface FollowMoudle {

        fun netRequestKol():String?

        fun refreshList():Observable<Message>

    }

    /**
     * Adds a like-click callback to the KOL click events; obj is typed Any, so implementers must
     * check what they receive.
     */
    interface ArticleItemClickListener:FollowKolAdapter.KolClickListener{
        fun zanClick(obj:Any,id:Int)
    }

}
