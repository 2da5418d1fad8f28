/*
 * Fetches top banner images with a blocking GET that sends the type parameter "2". obtainTopAds
 * wraps that call in a lambda for obtain, and the class inherits BaseMoudleList with the url and
 * type_id it is given.
 */
package com.velsavia.kdproject.component.information.moudle

import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.component.information.InformationContract
import com.lzy.okgo.OkGo
import rx.Observable

class TopLineMoudleImpl(url: String, type_id: String) : BaseMoudleList(url, type_id), InformationContract.TopLineMoudle {

    override fun obtainTopAds(): Observable<String> {
        return obtain { netTopAds() }
    }

    fun netTopAds(): String? {
        val response = OkGo.get<String>("http://api.example/api/v1/img")
                .params("type", "2")
                .execute()
        return extractResponse(response)
    }
}
