/*
 * Sends a thumb-up for an article id as a blocking OkGo POST and exposes it through obtainThumbUp
 * as an Observable<String>; it keeps no state.
 */
package com.velsavia.kdproject.component.articleDetail.moudle

import com.velsavia.kdproject.component.articleDetail.ArticleDetailContract
import com.lzy.okgo.OkGo
import rx.Observable

open class ThumbUpMoudleImpl  : ArticleDetailContract.ThumbUpMoudle{

    override fun netThumbUp(id: Int): String? =
            extractResponse(OkGo.post<String>("http://api.example/api/v1/zan").params("new_id", id).execute())


    override fun obtainThumbUp(id: Int): Observable<String> = obtain { netThumbUp(id) }


}
