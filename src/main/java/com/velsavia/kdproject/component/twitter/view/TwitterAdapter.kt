/*
 * Binds InformationBean.DataBean items to item_twitter rows in a list view, and reuses recycled
 * rows through a ViewHolder kept in each view's tag. Each row shows a round author avatar, the
 * author name, the time since release, the content with its HTML stripped, and a translation block
 * that is hidden when an item has no translation.
 */
package com.velsavia.kdproject.component.twitter.view

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseListAdapter
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.utils.ImageHelper
import com.velsavia.kdproject.utils.TimeUtil

class TwitterAdapter(context: Context?) : BaseListAdapter(context){
    override fun getView(position: Int, view: View?, parent: ViewGroup?): View? {
        var view = view
        var holder: ViewHolder
        // A null view means there is no recycled row, so one is inflated, its children are looked
        // up once and kept in the tag. Otherwise the holder comes back from the tag, which must be
        // a ViewHolder.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_twitter, null)
            holder = ViewHolder()

            holder.athrImg = view.findViewById(R.id.iv_twitter_athrImg)
            holder.athrName = view.findViewById(R.id.tv_twitter_athrName)
            holder.publishTime = view.findViewById(R.id.tv_twitter_time)
            holder.content = view.findViewById(R.id.tv_twitter_content)
            holder.tsltView = view.findViewById(R.id.rl_twitter_translate)
            holder.tsltIcon = view.findViewById(R.id.iv_twitter_tsltIcon)
            holder.tsltName = view.findViewById(R.id.tv_twitter_tsltName)
            holder.tsltContent = view.findViewById(R.id.tv_twitter_tsltContent)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        // The cast throws ClassCastException if the item at this position is not a DataBean.
        val bean = mList[position] as InformationBean.DataBean

        ImageHelper.showImgCricle(mContext, bean.author_img, holder.athrImg, R.drawable.icon_user_defualt)

        holder.athrName?.setText(bean.author)
        holder.publishTime?.setText(TimeUtil.getTimeDifference(bean.release_date))
        if (!TextUtils.isEmpty(bean.content)) {
            // Strip HTML markup and surrounding whitespace from the content
            val span = Html.fromHtml(bean.content)
            val source = span.toString().trimEnd()
            // For example, content "<p>hi</p>" renders to text with trailing newlines, and after
            // trimming the view shows just "hi".
            val subtractTrim = source.trim().toString().trimStart()
            holder.content?.text = subtractTrim
        } else {
            // Clearing the text stops a recycled row from showing the previous item's content.
            holder.content?.text = ""
        }

        // Both visibility branches are set explicitly because a recycled row may still carry the
        // previous item's state.
        if (TextUtils.isEmpty(bean.translate)) {
            holder.tsltView?.visibility = View.GONE
        } else {
            holder.tsltView?.visibility = View.VISIBLE
            holder.tsltContent?.setText(bean.translate)
        }
        return view
    }

    inner class ViewHolder{
        var img:ImageView?=null
        var athrImg: ImageView? = null
        var athrName: TextView? = null
        var publishTime: TextView? = null
        var content:TextView?=null
        var tsltView:View?=null
        var tsltIcon:ImageView?=null
        var tsltName:TextView?=null
        var tsltContent:TextView?=null
    }

}
