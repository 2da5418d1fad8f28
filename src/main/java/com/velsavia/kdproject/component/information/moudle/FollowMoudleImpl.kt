/*
 * Refreshes the follow screen with two network requests: the watch list and the article list. Each
 * result is wrapped by obtainMsg with its own message code, so the Message stream from refreshList
 * tells subscribers which request each payload came from.
 */
package com.velsavia.kdproject.component.information.moudle

import android.os.Message
import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.component.information.InformationContract
import com.lzy.okgo.OkGo
import rx.Observable

class FollowMoudleImpl(url: String, type_id: String) : BaseMoudleList(url, type_id), InformationContract.FollowMoudle {
    companion object {
        /**
         * The message codes given to obtainMsg: 0 marks the watch response and 1 marks the article
         * list.
         */
        val DATA_KOL = 0
        var DATA_ARTICLE = 1
            private set
    }

    override fun refreshList(): Observable<Message> {
        return obtain(
                obtainMsg({ netRequestKol() }, DATA_KOL),
                obtainMsg({ netRequestList("", "", 1) }, DATA_ARTICLE)
        )
    }

    override fun netRequestKol(): String? {
        val response = OkGo.get<String>("http://api.example/api/v1/watch")
                .execute()
        return extractResponse(response)
    }


}
