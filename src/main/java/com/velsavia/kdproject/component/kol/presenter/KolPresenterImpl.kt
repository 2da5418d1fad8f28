/*
 * Drives the KOL list and KOL detail screens through one view and one module, both cast to the KOL
 * contracts. parse turns list JSON into DataBean items and registers each one. obtainKolDtl
 * fetches the detail through requestNetData, and parseKolDtl merges it into the KolFollowManager
 * cache before notifying the detail view. The detail calls need the view and the module to
 * implement the detail interfaces; otherwise the lateinit fields stay unset and reading them
 * throws.
 */
package com.velsavia.kdproject.component.kol.presenter

import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.base.BasePresenterList
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.information.bean.KolBean
import com.velsavia.kdproject.component.kol.KolContract
import com.velsavia.kdproject.component.kol.KolFollowManager
import com.velsavia.kdproject.utils.GsonUtils
import org.json.JSONObject

class KolPresenterImpl(view: BaseViewList<InformationBean.DataBean>, moudle: BaseMoudleList) : BasePresenterList<InformationBean.DataBean>(view, moudle), KolContract.KolPresenter,KolContract.KolDtlPresenter {

    var kolView: KolContract.KolView
    lateinit var kolDtlView: KolContract.KolDtlView


    var kolMoudle: KolContract.KolMoudle
    lateinit var kolDtlMdl: KolContract.KolDtlMoudle

    init {
        // This cast throws ClassCastException when view is not a KolView, while the detail view is
        // optional.
        kolView = view as KolContract.KolView
        if (view is KolContract.KolDtlView)
            kolDtlView = view
        kolMoudle = moudle as KolContract.KolMoudle
        if (moudle is KolContract.KolDtlMoudle)
            kolDtlMdl = moudle
    }

    override fun parse(string: String?): MutableList<InformationBean.DataBean> {

        val informationBean = GsonUtils.parseJsonWithGson<InformationBean>(string, InformationBean::class.java)

        val beanList : MutableList<InformationBean.DataBean> = informationBean.data

        for ( b  in beanList){

            b.pushArticleBeanEvent()
            b.pushKolBean()
        }

        return beanList
    }

    override fun obtainKolDtl() {
        requestNetData(kolDtlMdl.obtainKolDtl(), {
            parseKolDtl(it)
        })
    }

    fun parseKolDtl(string: String){
        val bean  =  GsonUtils.parseJsonWithGson<KolBean>(string, KolBean::class.java)

        // A cached bean for this kol_id is updated in place, so other holders of it see the new
        // values, and the view receives the cached instance rather than the freshly parsed one.
        val kol = KolFollowManager.get().getKol(bean.kol_id)

        if(kol == null) {
            KolFollowManager.get().push(bean);
            kolDtlView.notifyKolDtlData(bean)
        }else {

            kol.fans_num = bean.fans_num
            kol.nick = bean.nick
            kol.sign = bean.sign
            kol.is_v = bean.is_v
            kol.is_watch = bean.is_watch;
            kol.watch_num = bean.watch_num;
            kol.introduction = bean.introduction;
            kol.new_num = bean.new_num;
            kolDtlView.notifyKolDtlData(kol)
        }
    }

    override fun follow(bean: KolBean) {


        KolFollowManager.get().followKol(bean,kolView)

    }

    fun parseFollow(string: String,bean:KolBean){

        val json = JSONObject(string)

        // getInt throws JSONException when the response has no is_watch field.
        val flag = json.getInt("is_watch")
        bean.is_watch = flag;

        kolView.kolDataNotify()
    }


}
