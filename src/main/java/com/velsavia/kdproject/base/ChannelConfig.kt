/*
 * Decides per install channel whether quotations, the news list, the KL feature and the QQ group
 * are hidden, using "0"/"1" flags kept in preferences. init() copies the stored flags for huawei,
 * tecent, baidu and "exponent" into switchMap, and release() sets them back to "0". A channel is
 * hidden when it is in the matching list and its flag is not "1". A missing flag counts as "0".
 * isHideQQGroup reads its preference on every call instead of using the map.
 */
package com.velsavia.kdproject.base

import com.velsavia.kdproject.MyApplication
import com.velsavia.kdproject.utils.PrefUtils

object ChannelConfig {

    //需要根据渠道隐藏行情的渠道
    val hideQuotationChannel = listOf(
        "huawei",
        "tecent",
        "baidu"
    )

    //需要根据渠道隐藏新闻的渠道
    val hideTwitterChannel = listOf("huawei", "tecent", "baidu", "unicom")

    // 保存渠道和是否隐藏的关系
    var switchMap: HashMap<String, String> = hashMapOf<String, String>()

    //初始化
    fun init() {
        switchMap["huawei"] =
            PrefUtils.getPrefString(MyApplication.getInstance(), "huawei", "0")
        switchMap["tecent"] =
            PrefUtils.getPrefString(MyApplication.getInstance(), "tecent", "0")
        switchMap["baidu"] =
            PrefUtils.getPrefString(MyApplication.getInstance(), "baidu", "0")

        switchMap["exponent"] =
                PrefUtils.getPrefString(MyApplication.getInstance(), "exponent", "0")
    }

    //清除掉保存的数据
    fun release() {
        switchMap["huawei"] = "0"
        switchMap["tecent"] = "0"
        switchMap["baidu"] = "0"
        switchMap["exponent"] = "0"
    }

    fun isHideQuotation(channel: String?): Boolean {
        var s: String? = "0"
        if (switchMap.containsKey(channel)) {
            s = switchMap.get(channel)
        }
        // For example, "baidu" with flag "0" gives true, "baidu" with flag "1" gives false, and a
        // channel not in the list gives false whatever its flag.
        return hideQuotationChannel.contains(channel) && !s.equals("1")
    }


    fun isHideTwitter(channel: String?): Boolean {
        var s: String? = "0"
        if (switchMap.containsKey(channel)) {
            s = switchMap.get(channel)
        }
        // "unicom" is never put into switchMap, so s stays "0" and that channel is always hidden
        // here.
        return hideTwitterChannel.contains(channel) && !s.equals("1")
    }

    //是否隐藏KL功能
    fun isHideKL(): Boolean {
        var s: String? = "0"
        if (switchMap.containsKey("exponent")) {
            s = switchMap["exponent"]
        }
        // Before init() the map is empty, so this returns true until an "exponent" flag of "1" is
        // loaded.
        return !s.equals("1")
    }

    fun isHideQQGroup(): Boolean {
        val qqGroupRev = PrefUtils.getPrefString(MyApplication.getInstance(), "qq_group", "0")
        return qqGroupRev != "1"
    }

}
