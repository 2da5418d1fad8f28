/*
 * Binds mini-blog entries to item_miniblog rows. Recycled row views are reused through a
 * ViewHolder kept in the view's tag. Each bind loads the avatar, name and relative publish time,
 * flattens the HTML content to plain text, and shows a tappable image grid that opens a gallery.
 */
package com.velsavia.kdproject.component.miniBlog.view

import android.app.Activity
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
import com.velsavia.kdproject.component.imgGallery.ImgGalleryActivity
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.custom.MultiImageView
import com.velsavia.kdproject.utils.ImageHelper
import com.velsavia.kdproject.utils.TimeUtil

class MiniBlogAdapter : BaseListAdapter {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var holder: ViewHolder?
        var convertView: View? = convertView
        // A new row is inflated and its child views are looked up once. A recycled row takes the
        // same holder back from its tag, so findViewById runs only for inflated rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_miniblog, null)
            holder = ViewHolder()
            holder.athrImg = convertView.findViewById<ImageView>(R.id.iv_blog_athrImg)
            holder.athrName = convertView.findViewById<TextView>(R.id.tv_blog_athrName)
            holder.publishTime = convertView.findViewById<TextView>(R.id.tv_blog_time)
            holder.content = convertView.findViewById<TextView>(R.id.tv_blog_content)
            holder.multiImg=convertView.findViewById<MultiImageView>(R.id.miv_miniblog_imgs)
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        var bean = mList.get(position) as InformationBean.DataBean
        ImageHelper.showImgCricle(mContext, bean.author_img, holder.athrImg, R.drawable.icon_user_defualt)
        holder.athrName?.text = bean.author
        holder.publishTime?.text = TimeUtil.getTimeDifference(bean.release_date)
        if (!TextUtils.isEmpty(bean.content)) {
            // fromHtml turns the markup into styled text, toString drops the styling, and the
            // trims strip whitespace around it so the text does not pad the row.
            var span = Html.fromHtml(bean.content)
            var source = span.toString().trimEnd()
            var content = source.trim().toString().trimStart()
            holder.content?.text = content
        } else {
            holder.content?.text = ""
        }
        // Both branches reset the grid because a recycled row may still hold the previous entry's
        // images and listener; without GONE an entry with no pictures would show stale ones.
        if (bean.gallery != null && bean.gallery.size > 0) {
            holder.multiImg?.setList(bean.gallery)
            holder.multiImg?.visibility = View.VISIBLE
            holder.multiImg?.setOnItemClickListener {
                // Here position is the tapped image's index in the grid, not the row position, and
                // the gallery opens on that image.
                view, position -> ImgGalleryActivity.startActivity(mContext as Activity, ArrayList<String>(bean.gallery), position)
            }
        } else {
            holder.multiImg?.visibility = View.GONE
        }
        return convertView
    }

    constructor(context: Context?) : super(context)

    inner class ViewHolder {
        var athrImg: ImageView? = null
        var athrName: TextView? = null
        var publishTime: TextView? = null
        var content: TextView? = null
        var img: ImageView? = null
        var multiImg: MultiImageView? = null
    }
}
