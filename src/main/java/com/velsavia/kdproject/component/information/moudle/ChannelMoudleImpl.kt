/*
 * Supplies channel categories from two sources: a local database read wrapped in an Observable
 * that emits one list and completes, and a blocking HTTP GET whose response is passed through
 * extractResponse. obtainChannel hands that network call to obtain as a lambda, so the request
 * runs only when obtain invokes it.
 */
package com.velsavia.kdproject.component.information.moudle

import com.velsavia.kdproject.component.db.DataBaseHelper
import com.velsavia.kdproject.component.information.InformationContract
import com.velsavia.kdproject.component.information.bean.CategoryBean
import com.lzy.okgo.OkGo
import rx.Observable

/**
 * 获取频道数据（本地数据库与网络）
 */
class ChannelMoudleImpl : InformationContract.ChannelMoudle {
    override fun obtainDBChannel(): Observable<List<CategoryBean.CategoryChildBean>> {
        return Observable.create {
            val categoryes = DataBaseHelper.getHelper().categoryDao.queryForAll()
            // Keeps only rows whose parent_id and is_abort both equal 1, in ascending index order;
            // rows with index 3, 1, 2 are emitted as 1, 2, 3, and an empty table emits an empty
            // list.
            val subscrifeData = categoryes.filter { it.parent_id == 1 && it.is_abort == 1 }.sortedBy { it.index }
            it.onNext(subscrifeData)
            it.onCompleted()
        }
    }

    override fun netChannel(): String? {
        val response = OkGo.get<String>("http://api.example/api/v1/category")
                .execute()
        return extractResponse(response)
    }

    override fun obtainChannel(): Observable<String> {
        return obtain { netChannel() }
    }
}
