/*
 * Presenter for picking followed coins and platforms. parse stores each parsed platform list in
 * coinsMap under the module's type_id, so refresh can show it again without a request. parseCoins
 * merges the server coin list into the local coin table, saves every row and passes the result to
 * the view. finish turns the cached lists into an add/delete JSON payload and closes the view once
 * the server answers.
 */
package com.velsavia.kdproject.component.addSelfCoin.presenter

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.base.BasePresenterList
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean
import com.velsavia.kdproject.component.addSelfCoin.moudle.SelfPageMoudle
import com.velsavia.kdproject.component.addSelfCoin.view.AddSelfCionView
import com.velsavia.kdproject.component.db.DataBaseHelper
import com.velsavia.kdproject.utils.GsonUtils
import com.velsavia.kdproject.utils.L

class SelfPagePresenter(mView: BaseViewList<PlatformBean>, baseMoudleList: BaseMoudleList) :
        BasePresenterList<PlatformBean>(mView, baseMoudleList) {


    /**
     * Maps a type_id to the last list parsed for it. These lists are the source of the payload in
     * finish, and onDestroy clears them.
     */
    val coinsMap: MutableMap<String, List<PlatformBean>> by lazy { HashMap<String, List<PlatformBean>>() }

    var selfMoudle: SelfPageMoudle
    // 自选币界面
    var selfView: AddSelfCionView

    init {
        // The constructor arguments must be a SelfPageMoudle and an AddSelfCionView, or these
        // casts throw ClassCastException.
        this.selfMoudle = baseMoudleList as SelfPageMoudle
        selfView = mView as AddSelfCionView
    }

    override fun parse(string: String?): List<PlatformBean> {
        val list = GsonUtils.parseJsonArrayWithGson(string, Array<PlatformBean>::class.java)
        val type_id = moudle.type_id
        coinsMap[type_id] = list
        return list
    }

    override fun refresh() {
        // A cached non-empty list is shown at once and the refresh is reported as finished. An
        // absent or empty entry goes on to the network request.
        if (coinsMap.containsKey(moudle.type_id) && coinsMap[moudle.type_id]?.size != 0) {
            baseViewList?.reset(coinsMap[moudle.type_id]!!)
            baseViewList?.refreshFinish(true)
            return
        }
        super.refresh()
    }

    override fun isShowProgress(): Boolean {
        return true
    }

    fun obtainCoins() {
        requestNetData(selfMoudle.obtainCoins(), this::parseCoins)
    }

    fun parseCoins(string: String?) {

        val list = GsonUtils.parseJsonArrayWithGson(string, Array<AddSelfBean>::class.java)
        // The indexOf call below matches server beans to stored rows through AddSelfBean's equals.
        val dbList = DataBaseHelper.getHelper().coinDao.queryForAll()

        //判断是否第一次加载
        val firstLauch = dbList == null || dbList.size == 0

        // Every stored coin starts as aborted. Only the coins the server still returns are marked
        // unaborted again below.
        dbList.forEach { it.is_abort = AddSelfBean.COIN_ABORTED }
        list.forEachIndexed { index, bean ->
            val i = dbList.indexOf(bean)
            if (i != -1) {
                dbList[i].is_abort = AddSelfBean.COIN_UNABORTED
            } else {
                // With 5 stored coins, a new bean at position 0 gets index 5 and makes the size 6,
                // so a new bean at position 1 gets index 7.
                bean.index = dbList.size + index
                bean.is_abort = AddSelfBean.COIN_UNABORTED
                dbList.add(bean)
            }
        }

        //第一次进入时选择前30个作为默认数据
        if (firstLauch) {
            // On the first load, rows 0 to 29 are marked as added and every later row as removed.
            dbList.forEachIndexed { index, it ->
                if (index < 30) {
                    it.is_selected = AddSelfBean.COIN_ADD
                } else {
                    it.is_selected = AddSelfBean.COIN_REMOVE
                }
            }
        }


        dbList.forEach {
            DataBaseHelper.getHelper().coinDao.createOrUpdate(it)
        }

        //第一次进入显示全部，否则只显示有效的币种并按index排序
        if (firstLauch) {
            // The first load shows every row. Later loads show only unaborted coins, sorted by
            // index.
            selfView.addCoins(dbList)
        } else {
            selfView.addCoins(dbList.filter { it.is_abort == AddSelfBean.COIN_UNABORTED }.sortedBy { it.index })
        }

    }

    fun finish() {
        // Nothing is sent if no platform list has been parsed.
        if (coinsMap.size == 0) {
            return
        }
        requestNetData(selfMoudle.finish(userCoinStrangData()), this::parseFinish)
    }

    fun userCoinStrangData(): String {
        val builder = StringBuilder()
        builder.append("{")
        val back = ","

        var count = 1
        val sum = coinsMap.size

        // For example, {"3":{"add_list":[1, 2],"del_list":[]}}. The comma is appended only while
        // count is below the map size, so no comma follows the last entry.
        for ((s, list) in coinsMap) {

            val addArr = arrayListOf<Int>()
            val delArr = arrayListOf<Int>()
            // Keeps the beans for which hasNotChange() is true. A likeTmp of LIKE puts the id in
            // the add list, and any other value puts it in the delete list.
            list.filter {
                it.hasNotChange()
            }.forEach {
                if (it.likeTmp == PlatformBean.LIKE) {
                    addArr.add(it.id.toInt())
                } else {
                    delArr.add(it.id.toInt())
                }
            }

            val addStr = addArr.toString()
            val delStr = delArr.toString()


            builder.append("\"$s\":{\"add_list\":$addStr,\"del_list\":$delStr}")

            if (count != sum) {
                builder.append(back)
            }
            count++
        }
        builder.append("}")
        L.e(builder.toString())

        return builder.toString()
    }

    fun parseFinish(string: String?) {
        // The response body is not read; any reply counts as a successful save.
        selfView.toast(getString(R.string.saveSuccess))
        selfView.finish()
    }

    override fun onDestroy() {
        coinsMap.clear()
        super.onDestroy()
    }
}
