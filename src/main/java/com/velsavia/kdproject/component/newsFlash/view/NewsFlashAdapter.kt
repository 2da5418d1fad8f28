/*
 * Binds news-flash rows in a list, each drawn from an InformationBean.DataBean in mList, showing
 * the like state, editor commentary, HTML body, pin marker, publish time and image grid. A
 * parallel list of FlashBean entries, kept index-aligned with mList by add and reset, holds
 * per-row state that must survive view recycling: the like state last seen at bind time and
 * whether the body can fold and is expanded. getView measures each body with a StaticLayout to
 * decide whether to show the fold toggle. Like, share and image clicks go to the listener set by
 * setListener or start share and gallery activities, so the context must be an Activity.
 */
package com.velsavia.kdproject.component.newsFlash.view

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseListAdapter
import com.velsavia.kdproject.component.imgGallery.ImgGalleryActivity
import com.velsavia.kdproject.component.information.InformationContract
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.newsFlash.bean.FlashBean
import com.velsavia.kdproject.component.share.view.NewsShareActivity
import com.velsavia.kdproject.custom.MultiImageView
import com.velsavia.kdproject.utils.NumUtils
import com.velsavia.kdproject.utils.PraiseWindow
import com.velsavia.kdproject.utils.ScreenShot
import com.velsavia.kdproject.utils.TimeUtil
import com.zhy.autolayout.utils.ScreenUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class NewsFlashAdapter(context: Context?) : BaseListAdapter(context) {
    /**
     * One FlashBean per row at the same index as mList; getView reads it by position, so list data
     * must come in through add or reset.
     */
    val mFlagList by lazy {
        mutableListOf<FlashBean>()
    }
    val sdf by lazy {
        SimpleDateFormat("")
    }
    val calendar by lazy {
        Calendar.getInstance()
    }
    /**
     * Computed once on first access, from the shared calendar that getHeaderData also repositions.
     */
    val currentDay by lazy {
        calendar.time = Date()
        calendar.get(Calendar.DAY_OF_MONTH)
    }

    fun getHeaderData(position: Int): String {
        val item = mList[position] as InformationBean.DataBean
        // release_date is in seconds; multiplying by 1000 gives the milliseconds Date expects,
        // e.g. 1,000 becomes 1,000,000.
        val time = item.release_date.toLong() * 1000
        val date = Date(time)
        val df = SimpleDateFormat("yyyy-MM-dd")

        val today = Date()
        val todayFormat = df.format(today)
        // Formatting now to a day string and parsing it back gives midnight at the start of today,
        // so a time greater than this falls on today.
        val todayLong = df.parse(todayFormat).time
        calendar.time = date
        TimeUtil.weekDay(calendar.get(Calendar.DAY_OF_WEEK))
        return when {
            time > todayLong -> {
                "" + sdf.format(date)
            }
            else -> "" + sdf.format(date)
        }

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var holder: ViewHolder? = null
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_flash, null)
            holder = ViewHolder()
            holder.publishTime = convertView.findViewById(R.id.tv_newsFlash_time) as TextView
            holder.title = convertView.findViewById(R.id.tv_newsFlash_content) as TextView
            holder.share = convertView.findViewById(R.id.iv_newFlash_share) as ImageView
            holder.tvFold = convertView.findViewById(R.id.tv_newsFlash_fold) as TextView
            holder.ivFold = convertView.findViewById(R.id.iv_newsFlash_fold) as ImageView
            holder.llFold = convertView.findViewById(R.id.ll_newsFlash_fold) as LinearLayout
            holder.tvViewPoint = convertView.findViewById(R.id.tv_newsFlash_viewPoint) as TextView
            holder.tvShare = convertView.findViewById(R.id.tv_newsFlash_share) as TextView
            holder.multiImg = convertView.findViewById(R.id.miv_newsFlash_imgs) as MultiImageView
            holder.top = convertView.findViewById(R.id.tv_newFlash_top) as TextView
            holder.likeNum = convertView.findViewById(R.id.tv_newFlash_check) as TextView
            holder.ivLike = convertView.findViewById(R.id.iv_newFlash_check) as ImageView

            // Storing the holder in the tag lets a recycled row skip the findViewById calls on
            // later binds.
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        val item = mList[position] as InformationBean.DataBean
        // Throws if mFlagList is shorter than mList, which happens only if rows were added without
        // going through add or reset.
        val itemFlag = mFlagList[position]
        holder.likeNum?.setText(item.likeNumFmt)
        // An is_zan of 0 means not liked; any other value shows the checked icon.
        if (item.is_zan == 0) {
            holder.ivLike?.setImageResource(R.drawable.item_page_zan_uncheck)
        } else {
            holder.ivLike?.setImageResource(R.drawable.item_page_zan_check)
        }

        if (TextUtils.isEmpty(item.editor_replay)) {
            holder.tvViewPoint?.visibility = View.GONE
        } else {
            var name = item.editor_name
            if (TextUtils.isEmpty(name)) {
                name = ""
            } else {
                // The editor name is bolded and followed by a colon before the reply text, then
                // rendered by Html.fromHtml.
                name = "<strong>" + name + ":</strong>"
            }
            val content = name + item.editor_replay
            holder.tvViewPoint?.visibility = View.VISIBLE
            holder.tvViewPoint?.setText(Html.fromHtml(content))
        }
        val onZanClick = {
            articleItemClickListener?.zanClick(item, item.id)
        }

        // Both the count and the icon trigger the same callback; with no listener set, the safe
        // call makes the click do nothing.
        holder?.likeNum?.setOnClickListener {
            onZanClick()
        }
        holder?.ivLike?.setOnClickListener {
            onZanClick()
        }

        // A difference from the stored snapshot means the like state changed since this row was
        // last bound, so the praise popup runs once and the snapshot is updated to stop it
        // repeating on later binds.
        if (item.is_zan != itemFlag.is_zan) {
            itemFlag.is_zan = item.is_zan
            val view = holder.ivLike
            (holder.ivLike)?.post {
                val praiseWindow = PraiseWindow(mContext)
                praiseWindow.show(view)
            }
        }

        if (!TextUtils.isEmpty(item.content)) {
            val spanned = Html.fromHtml(item.content)
            var textPaint = holder.title!!.paint
            // Content longer than 9 lines gets a fold/expand toggle
            if (lineCount(textPaint, spanned.trim(), ScreenUtils.getScreenSize(mContext, true)[0] - NumUtils.dip2px(mContext, 50f)) > 9) {
                // The width is the screen width less 50 dip, so a body that wraps to 12 lines
                // there gets the toggle and shows 9 lines collapsed, up to 50 expanded; one that
                // wraps to 9 lines does not.
                itemFlag.isCanExpand = true
            } else {
                itemFlag.isCanExpand = false
            }
            if (itemFlag.isCanExpand) {
                if (holder != null) {
                    holder.llFold?.visibility = View.VISIBLE
                }
                // isExpand lives in FlashBean rather than the view, so a recycled view restores
                // the correct fold state for this position.
                if (itemFlag.isExpand) {
                    if (holder != null) {
                        holder.title?.maxLines = 50
                    }
                    if (holder != null) {
                        holder.tvFold?.setText(R.string.fold)
                    }
                    if (holder != null) {
                        holder.ivFold?.setImageResource(R.drawable.item_news_flash_fold)
                    }
                } else {
                    if (holder != null) {
                        holder.title?.maxLines = 9
                    }
                    if (holder != null) {
                        holder.tvFold?.setText(R.string.expand)
                    }
                    if (holder != null) {
                        holder.ivFold?.setImageResource(R.drawable.item_news_flash_expand)
                    }
                }
                if (holder != null) {
                    // Registered on every bind, replacing the listener left by the previous row;
                    // it captures this row's FlashBean, so toggling updates the correct position's
                    // state.
                    holder.llFold?.setOnClickListener {
                        if (itemFlag.isExpand) {
                            holder!!.title?.maxLines = 9
                            holder!!.tvFold?.setText(R.string.expand)
                            holder!!.ivFold?.setImageResource(R.drawable.item_news_flash_expand)
                        } else {
                            holder!!.title?.maxLines = 50
                            holder!!.tvFold?.setText(R.string.fold)
                            holder!!.ivFold?.setImageResource(R.drawable.item_news_flash_fold)
                        }
                        itemFlag.isExpand = !itemFlag.isExpand
                    }
                }

            } else {
                holder.llFold?.visibility = View.GONE
            }

            // The same trimmed text that was measured is displayed, so the line count matches what
            // the TextView wraps.
            holder?.title?.setText(spanned.trim())
        } else {
            holder.llFold?.visibility = View.GONE
        }

        if (item.is_top == 0) {
            holder?.top?.visibility = View.GONE
        } else {
            holder?.top?.visibility = View.VISIBLE
        }
        // Same seconds-to-milliseconds conversion as in getHeaderData.
        holder?.publishTime?.setText(TimeUtil.format(item.release_date.toLong() * 1000, ""))
        val shareClick = {
            var name = item.editor_name
            if (TextUtils.isEmpty(name)) {
                name = ""
            } else {
                name = "<strong>" + name + ":</strong>"
            }
            var content = name + item.editor_replay
            if (TextUtils.isEmpty(item.editor_replay))
                content = ""
            if (item.gallery != null && item.gallery.size > 0) {
                // When images exist, a bitmap of the image grid as currently drawn is captured and
                // passed to the share screen.
                NewsShareActivity.startActivity(mContext as Activity, item.title, item.content, "" + item.id, item.release_date, content, ScreenShot.getViewBitmap(holder!!.multiImg))
            } else {
                NewsShareActivity.startActivity(mContext as Activity, item.title, item.content, "" + item.id, item.release_date, content, null)
            }
        }
        holder?.tvShare?.setOnClickListener {
            shareClick()
        }
        holder?.share?.setOnClickListener {
            shareClick()
        }

        if (item.gallery != null && item.gallery.size > 0) {
            holder?.multiImg?.visibility = View.VISIBLE
            holder?.multiImg?.list = item.gallery
            // The tapped index opens the gallery at that image, over a copy of the gallery list.
            holder?.multiImg?.setOnItemClickListener { view, position ->
                ImgGalleryActivity.startActivity(mContext as Activity, ArrayList<String>(item.gallery), position)
            }
        } else
            holder?.multiImg?.visibility = View.GONE
        return convertView
    }

    override fun add(list: List<*>?) {
        // New FlashBean entries are appended in the same order as the items, keeping both lists
        // aligned; each starts with the item's current is_zan so no popup fires on first bind.
        super.add(list)
        list?.forEach {
            val fb = FlashBean()
            fb.is_zan = (it as InformationBean.DataBean).is_zan
            mFlagList.add(fb)
        }
    }

    override fun reset(list: List<*>?) {
        super.reset(list)
        // Clearing before refilling keeps mFlagList the same length as the replaced data; fold
        // state from the old rows is discarded.
        mFlagList.clear()
        list?.forEach {
            val fb = FlashBean()
            fb.is_zan = (it as InformationBean.DataBean).is_zan
            mFlagList.add(fb)
        }

    }

    private fun lineCount(tp: TextPaint, cs: CharSequence, lineWidth: Int): Int {
        // Uses line spacing multiplier 1.0, no extra spacing and font padding, with the title
        // TextView's paint, to approximate how the title will wrap at the given width.
        val layout = StaticLayout(cs, tp, lineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true)
        return layout.lineCount
    }

    private var articleItemClickListener: InformationContract.ArticleItemClickListener? = null

    fun setListener(listener: InformationContract.ArticleItemClickListener) {
        articleItemClickListener = listener
    }

    inner class ViewHolder {
        var publishTime: TextView? = null
        var title: TextView? = null
        var share: ImageView? = null
        var tvFold: TextView? = null
        var img: ImageView? = null
        var ivFold: ImageView? = null
        var llFold: LinearLayout? = null
        var tvViewPoint: TextView? = null
        var tvShare: TextView? = null
        var multiImg: MultiImageView? = null
        var top: TextView? = null
        var ivLike: ImageView? = null
        var likeNum: TextView? = null
    }
}
