/*
 * Shows the search screen before a query is run: a list of past searches, with a header holding
 * tags for hot searches and a history title, and a footer that clears the history. The presenter
 * must be handed in through setPresenter before the view is built, because the history adapter
 * reads it when first used in onCreateView. Once the view exists, onViewCreated asks the presenter
 * for both data sets, and the presenter answers through setHotSearchData and setHistorySearchData.
 * Taps on a hot tag or a history row pass the search text to the host activity through
 * OnTagClicked.
 */
package com.velsavia.kdproject.component.search.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseFragment
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.component.search.SearchContract
import com.velsavia.kdproject.component.search.bean.DBSearchHistoryBean
import com.velsavia.kdproject.component.search.bean.HotSearchBean
import com.velsavia.kdproject.utils.ToastUtils
import com.zhy.autolayout.utils.AutoUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class SearchHistoryFragment : BaseFragment(), SearchContract.SearchHistoryView {

    lateinit var mPresenter: SearchContract.SearchHistoryPresenter

    /**
     * Lazy, so mPresenter is only read on first use in onCreateView; a presenter set any later
     * than that would throw.
     */
    val historyAdapter by lazy { SearchHistoryAdapter(activity, mPresenter) }

    /**
     * The header and footer are inflated with no parent, and each is made once for the fragment's
     * life.
     */
    val footerView by lazy { layoutInflater.inflate(R.layout.view_search_history_btm, null) }

    val topView by lazy { layoutInflater.inflate(R.layout.view_search_history_top, null) }

    val historyTitle by lazy { topView.findViewById<TextView>(R.id.tv_search_history) }

    var hotSearch: TagFlowLayout? = null

    var lvHistory: ListView? = null

    interface OnTagClicked {
        fun onTagClick(tag: String)
    }

    /**
     * Set in onAttach only when the host implements OnTagClicked; otherwise any tag or row tap
     * throws UninitializedPropertyAccessException.
     */
    lateinit var clickLister: OnTagClicked

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.fragment_search_history, null)

        footerView.setOnClickListener {
            // The presenter clears stored history while the adapter is emptied at once, so the
            // list does not wait for a reload.
            mPresenter.clearHistory()
            historyAdapter.reset(ArrayList<DBSearchHistoryBean>())
            it.visibility = View.GONE
            historyTitle.visibility = View.GONE
        }

        hotSearch = topView.findViewById(R.id.tfl_search_hot)
        lvHistory = view?.findViewById(R.id.lv_search_history)
        // Header and footer are added before the adapter is set, which older ListView versions
        // require.
        lvHistory?.addHeaderView(topView)
        lvHistory?.addFooterView(footerView)
        lvHistory?.adapter = historyAdapter
        return view
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnTagClicked) {
            clickLister = context
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.obtainHistorySearch()
        mPresenter.obtainHotSearch()
    }

    override fun showProgress(s: String) {

    }

    override fun setPresenter(presenter: BasePresenter) {
        // Throws ClassCastException if the presenter is not a SearchHistoryPresenter.
        mPresenter = presenter as SearchContract.SearchHistoryPresenter
    }

    override fun hideProgress() {

    }

    override fun toast(s: String?) {
        ToastUtils.showToast(s)
    }

    override fun setHotSearchData(list: List<HotSearchBean>) {
        // Each call swaps in a new adapter, so old tags are replaced rather than added to.
        hotSearch?.adapter = object : TagAdapter<HotSearchBean>(list) {
            override fun getView(parent: FlowLayout?, position: Int, t: HotSearchBean?): View {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_search_hot, null)
                val textview = view.findViewById<TextView>(R.id.text)
                textview.text = t?.name
                AutoUtils.auto(view)
                return view
            }
        }
        hotSearch?.setOnTagClickListener { view, position, parent ->
            val bean = hotSearch?.adapter?.getItem(position) as HotSearchBean
            clickLister.onTagClick(bean.name)
            // Returning true marks the tap as handled.
            true
        }
    }

    override fun setHistorySearchData(list: List<DBSearchHistoryBean>) {
        // An empty list hides the clear button and the title, so an empty history shows only the
        // hot tags.
        if (list.isEmpty()) {
            footerView.visibility = View.GONE
            historyTitle.visibility = View.GONE
        } else {
            footerView.visibility = View.VISIBLE
            historyTitle.visibility = View.VISIBLE
        }
        historyAdapter.reset(list)
        // Hides the same views when the adapter reports that its data was cleared.
        historyAdapter.setClearListener(object : SearchHistoryAdapter.DataClearListener {
            override fun dataClear() {
                footerView.visibility = View.GONE
                historyTitle.visibility = View.GONE
            }
        })

        // Set again on each data load, replacing the previous listener.
        lvHistory?.setOnItemClickListener { adapterView, view, i, l ->
            // Position 0 is the header view, so list items are shifted by one
            if (i != 0) {
                // For example, a tap at list position 3 reads adapter item 2.
                val bean = historyAdapter.getItem(i - 1) as DBSearchHistoryBean
                clickLister.onTagClick(bean.key)
            }
        }
    }
}
