/*
 * 搜索页面：an int extra picks an AbsSearchFactory (article or coin), which supplies the input hint,
 * the result fragment, the search handler and the history presenter. A single container swaps
 * between the history fragment and the result fragment. Pressing Enter with a non-blank keyword,
 * or tapping a history tag, shows the result fragment, runs the search and records the keyword.
 * Clearing the input goes back to history. Launch through the companion helpers so the extra is
 * present.
 */
package com.velsavia.kdproject.component.search.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseActivity
import com.velsavia.kdproject.component.search.AbsSearchFactory
import com.velsavia.kdproject.component.search.ArticleSearchFactory
import com.velsavia.kdproject.component.search.CoinSearchFactory
import com.velsavia.kdproject.component.search.SearchContract

/**
 * 搜索页面
 */
class SearchActivity : BaseActivity(), SearchHistoryFragment.OnTagClicked {

    /**
     * The extra key and the two factory selectors used by the launch helpers and by onCreate.
     */
    companion object {
        var FACTORY_TAG = "factory"
            private set
        val TAG_ARTIRCLE = 0
        var TAG_COIN = 1
            private set

        fun startActivityForArticle(activity: Activity) {
            val intent = Intent(activity, SearchActivity::class.java)
            intent.putExtra(FACTORY_TAG, TAG_ARTIRCLE)
            activity.startActivity(intent)
        }

        fun startActivityForCoin(activity: Activity) {
            val intent = Intent(activity, SearchActivity::class.java)
            intent.putExtra(FACTORY_TAG, TAG_COIN)
            activity.startActivity(intent)
        }
    }

    /**
     * All five are assigned only in onCreate, and only when the extra is present and not -1; on an
     * early return they stay uninitialised and none of the listeners below are attached.
     */
    lateinit var searchFactory: AbsSearchFactory
    lateinit var searchHandler: SearchContract.SearchHandler
    lateinit var historyPresneter: SearchContract.SearchHistoryPresenter
    lateinit var resultFragment: Fragment
    lateinit var etInput: EditText

    /**
     * commitNow makes the fragment swap finish before the search runs. setText then fires
     * onTextChanged, which for a non-empty tag only shows the clear icon; an empty tag would
     * switch back to history.
     */
    override fun onTagClick(tag: String) {
        replaceFragment(resultFragment)
        searchHandler.search(tag)
        etInput.setText(tag)
        historyPresneter.putHitory(tag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // The default of -1 marks a missing extra; the elvis return covers only a null intent.
        val tag = intent?.getIntExtra(FACTORY_TAG, -1) ?: return
        if (tag == -1) {
            return
        }
        if (tag == TAG_ARTIRCLE) {
            searchFactory = ArticleSearchFactory()
        } else if (tag == TAG_COIN) {
            searchFactory = CoinSearchFactory()
        }

        val ivClear = findViewById<ImageView>(R.id.iv_search_clear)
        etInput = findViewById<EditText>(R.id.et_search_input)
        etInput.hint = getString(searchFactory.searchHint())
        resultFragment = searchFactory.resultFragment()
        searchHandler = searchFactory.searchHandler()

        val historyFragment = SearchHistoryFragment()
        // The presenter is bound to the history fragment's view before that fragment is shown.
        historyPresneter = searchFactory.historyPresenter(historyFragment)
        replaceFragment(historyFragment)
        ivClear.setOnClickListener {
            replaceFragment(historyFragment)
            // Clearing the text also fires onTextChanged, which hides the clear icon and replaces
            // with history a second time.
            etInput.setText("")
        }

        etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only an empty, non-null text counts as cleared; anything else, including a null
                // s, makes the clear icon visible.
                if (s != null && s.toString().isEmpty()) {
                    ivClear.visibility = View.INVISIBLE
                    replaceFragment(historyFragment)
                } else {
                    ivClear.visibility = View.VISIBLE
                }
            }
        })

        etInput.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Filtering on ACTION_UP makes one Enter press act once, although both down and up
                // events arrive here.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_UP) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS)
                    // Trimming makes an input such as "  " count as empty, which gives the toast
                    // instead of a search.
                    val key = etInput.text.toString().trim()
                    if (key.isEmpty()) {
                        toast(getString(R.string.noSearchKey))
                    } else {
                        replaceFragment(resultFragment)
                        searchHandler.search(key)
                        historyPresneter.putHitory(key)
                    }
                }
                // Returning false leaves the key event unconsumed, so default handling still
                // happens.
                return false
            }
        })

        findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener {
            finish()
        }

    }

    fun replaceFragment(f: Fragment) {
        // commitNow applies the replacement synchronously rather than queuing it.
        supportFragmentManager.beginTransaction().replace(R.id.fl_search_fragmentContainer, f).commitNow()
    }
}
