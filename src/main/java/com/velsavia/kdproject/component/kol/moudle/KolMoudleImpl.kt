/*
 * Fetches one page of a KOL's entries: the constructor turns type_id into kolId, and
 * netRequestList sends a blocking GET to url with kol_id and page, then passes the raw response to
 * extractResponse.
 */
package com.velsavia.kdproject.component.kol.moudle

import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.component.kol.KolContract
import com.lzy.okgo.OkGo

class KolMoudleImpl(url:String,type_id:String) : BaseMoudleList(url, type_id), KolContract.KolMoudle,KolContract.KolDtlMoudle {


    /**
     * The property initializer runs before the init block, so init's parsed value replaces this
     * -1.
     */
    override var kolId = -1


    override fun netRequestList(type_id: String, name: String, page: Int): String? {
        var response = OkGo.get<String>(this.url)
                .params("kol_id", kolId)
                .params("page", page)
                .execute()
        return extractResponse(response);
    }



    init {
        this.url = url;
        this.type_id = type_id;
        // type_id carries the KOL id; -1 when it is not a number
        try {
            kolId = type_id.toInt()
        }catch (e : Exception){
            kolId = -1
        }

    }

}
