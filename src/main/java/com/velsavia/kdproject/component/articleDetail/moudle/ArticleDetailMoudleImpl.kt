/*
 * Fetches article data over HTTP for the article id given at construction. Each net method runs a
 * blocking OkGo request with execute() and hands the response to extractResponse. Each obtain
 * method wraps the matching call with obtain into an Observable<String> for the presenter.
 */
package com.velsavia.kdproject.component.articleDetail.moudle

import com.velsavia.kdproject.base.BaseMoudle
import com.velsavia.kdproject.component.articleDetail.ArticleDetailContract
import com.velsavia.kdproject.manager.UserManager
import com.lzy.okgo.OkGo
import rx.Observable

/**
 * 资讯详情Moudle
 */

class ArticleDetailMoudleImpl constructor(var newId: Int) : BaseMoudle, ArticleDetailContract.ArtilceDetailMoudle {

    /**
     * Unlike the other requests, this one uses the id argument rather than newId, and appends it
     * unchanged to the query string.
     */
    override fun netRcmd(id: String): String? =
            extractResponse(OkGo.get<String>("http://api.example/api/v1/recommend?new_id=" + id).execute())

    override fun obtainRcmd(id: String): Observable<String> =
            obtain { netRcmd(id) }


    override fun obtainArticleStore(): Observable<String> = obtain { netStore() }
    override fun netStore(): String? =
            extractResponse(OkGo.post<String>("http://api.example/api/v1/favor").headers("Authorization", "Bearer " + UserManager.getInstance().token)
                    .params("new_id", newId).execute())

    override fun netArticleDetail(): String? = extractResponse(OkGo.get<String>("http://api.example/api/v1/detail").params("new_id", newId).execute())


    override fun obtianArticleDetail() = obtain { netArticleDetail() }
}
