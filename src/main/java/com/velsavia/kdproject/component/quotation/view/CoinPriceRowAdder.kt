/*
 * Turns each PlatformBean it is called with into a pair of rows on the fragment: a name row with
 * the exchange's name and logo in llName, and a detail row with prices, volume, high, low and rise
 * rate in llDetail. Both rows are added in the same call, so the nth name row and the nth detail
 * row describe the same bean. Clicking either row goes through CoinPriceRowClickListener, which
 * clears the previously selected pair kept on the fragment, and then through
 * CoinPriceRowSelectAction, which makes the bean current and reloads the chart.
 */
package com.velsavia.kdproject.component.quotation.view

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velsavia.kdproject.R
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean
import com.velsavia.kdproject.utils.ImageHelper
import com.velsavia.kdproject.utils.NumUtils
import com.zhy.autolayout.utils.AutoUtils
import kotlin.jvm.internal.Ref
import rx.functions.Action1

/**
 * Each of these properties runs a fresh findViewById on its receiver at every read, so nothing is
 * cached between calls.
 */
private val View.tv_coin_eName: TextView get() = findViewById(R.id.tv_coin_eName)
private val View.iv_coin_img: ImageView get() = findViewById(R.id.iv_coin_img)
private val View.tv_coin_cnyprice: TextView get() = findViewById(R.id.tv_coin_cnyprice)
private val View.tv_coin_price: TextView get() = findViewById(R.id.tv_coin_price)
private val View.tv_coin_volumn: TextView get() = findViewById(R.id.tv_coin_volumn)
private val View.tv_coin_high: TextView get() = findViewById(R.id.tv_coin_high)
private val View.tv_coin_low: TextView get() = findViewById(R.id.tv_coin_low)
private val View.tv_coin_price_rose: TextView get() = findViewById(R.id.tv_coin_price_rose)

/**
 * Adds one name row and one detail row for each PlatformBean. txtClr is shared and ends up holding
 * the color chosen for the latest bean.
 */
class CoinPriceRowAdder(val fragment: PlatformMergeFragment,
                        private val txtClr: Ref.IntRef) :
        Action1<PlatformBean> {
    override fun call(coinBean: PlatformBean) {
        // Inflated with a null parent, so the layout_* attributes of the XML root are ignored and
        // the row takes the default params of the LinearLayout it is added to.
        val nameView = LayoutInflater.from(fragment.activity).inflate(R.layout.item_coin_price_name, null)
        nameView?.tv_coin_eName?.setText(coinBean.exchangeName)
        ImageHelper.showImg(fragment.activity, coinBean.exchangeLogo, nameView?.iv_coin_img, R.drawable.self_paltform_holder)
        AutoUtils.auto(nameView)
        // Adding the name row before the detail row is built keeps llName and llDetail growing
        // together, one row each per bean.
        fragment.llName?.addView(nameView)

        val detailView = LayoutInflater.from(fragment.activity).inflate(R.layout.item_coin_price_detail, null)
        AutoUtils.auto(detailView)

        val cnyPrice: TextView? = detailView?.tv_coin_cnyprice
        // The yuan price takes the rise or fall color below; the dollar price keeps its layout
        // color.
        cnyPrice?.setText("¥ " + NumUtils.priceFormat(coinBean.cnyprice))
        val price: TextView? = detailView?.tv_coin_price
        price?.setText("$ " + NumUtils.priceFormat(coinBean.price))
        // volume24Value is a format string whose one placeholder takes the volume as volFormat
        // renders it.
        detailView?.tv_coin_volumn?.setText(String.format(fragment.getString(R.string.volume24Value), NumUtils.volFormat(coinBean.getcVolume())))
        // High and low are both shown in yuan, like the first price line.
        detailView?.tv_coin_high?.setText("¥ " + NumUtils.priceFormat(coinBean.cnyHightPrice))
        detailView?.tv_coin_low?.setText("¥ " + NumUtils.priceFormat(coinBean.cnyLowPrice))
        val rate: TextView? = detailView?.tv_coin_price_rose
        // riseRate is text, and toFloat throws on non-numeric input. Zero counts as rising, so
        // "0.00" shows "+0.00%". A negative rate already carries its minus, so "-1.5" shows
        // "-1.5%".
        if (coinBean.riseRate.toFloat() < 0) {
            // txtClr is written here and read back a few lines below, so the color applied always
            // matches this bean's sign.
            txtClr.element = R.color.riseLo
            rate?.setText(coinBean.riseRate + "%")
        } else {
            txtClr.element = R.color.riseHi
            rate?.setText("+" + coinBean.riseRate + "%")
        }
        // The same rise or fall color tints both the rate and the CNY price.
        val clr = fragment.resources.getColor(txtClr.element)
        rate?.setTextColor(clr)
        cnyPrice?.setTextColor(clr)
        fragment.llDetail?.addView(detailView)
        // 选中指定币种
        val click = CoinPriceRowSelectAction(this, coinBean, nameView, detailView)
        // 切换币种
        val rowClick = CoinPriceRowClickListener(this, nameView, detailView, click)
        // One listener instance serves both rows, so a tap on either highlights the same pair and
        // selects the same bean.
        nameView.setOnClickListener(rowClick)
        detailView.setOnClickListener(rowClick)
    }
}
