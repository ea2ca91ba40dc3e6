/*
 * Implements a radio station search screen. A keyword comes from the keyboard's search action, the
 * search icon, a search history row or chip, or one of four hot titles. search() saves it to the
 * greenDAO history table, switches the screen into a loading state and passes it to the presenter.
 * The presenter answers through showSearchList or onError, and both of these clear the isSearching
 * flag. MyWatcher keeps keyWord in step with the text field, and emptying the field brings the
 * history section back. initView must run before any click or callback, because the adapters and
 * the history list are lateinit fields set there.
 */
package com.elvitor.module.radio.ui.fragment

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixravo.greendao.db.gen.SearchHistoryEntityDao
import com.ixravo.greendao.radio.RadioEntity
import com.ixravo.greendao.radio.SearchHistoryEntity
import com.elmemex.ad.manager.AdController
import com.elmemex.base.baseclass.BaseMvpFragment
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.lg
import com.elmemex.base.util.statusbarutil.StatusBarUtil
import com.elmemex.base.util.toast
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.HistoryAdapter
import com.elvitor.module.radio.adapter.HotAdapter
import com.elvitor.module.radio.adapter.OnClickItemListener
import com.elvitor.module.radio.mvp.search.SearchContract
import com.elvitor.module.radio.mvp.search.SearchPresenter
import com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity
import com.elvitor.module.radio.widget.AutoNextLineLinearlayout

class SearchMvpFragment : BaseMvpFragment<SearchContract.View, SearchPresenter>(),SearchContract.View, View.OnClickListener {
    private lateinit var adapter: HotAdapter
    private lateinit var searchHistoryAdapter: HistoryAdapter
    /**
     * Mirrors the search field's text. MyWatcher.onTextChanged updates it, so it is null only
     * until the first edit.
     */
    private var keyWord: String? = null
    /**
     * Search history, newest first. It is reloaded from the database by initSearchHistory and by
     * the delete-icon branch of onClick.
     */
    private lateinit var historyEntityList: List<SearchHistoryEntity>
    /**
     * Set by search() and cleared by showSearchList or onError, so a second request cannot start
     * while one is running.
     */
    private var isSearching = false
    private lateinit var watcher: TextWatcher
    var builder: AdController? = null
    /**
     * Page counter for the hot-title panel. Each tv_change click advances it, and it drops back to
     * 0 after the last page.
     */
    private var click_change = 0
    /**
     * Hot titles shown four at a time. initChangeList fills it once during initView.
     */
    private var titleList: MutableList<String> = ArrayList()

    override fun createPresenter(): SearchPresenter {
        return SearchPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.radio_fragment_search
    }

    override fun initView() {
        StatusBarUtil.setImmersiveStatusBar(mActivity,true)
        lg("SearchMvpFragment ")
        initSearchView()
        initSearchHistory()
        initAutoNextLineSearchHistory()
        initChangeList()
    }

    fun initChangeList() {
        // Titles are read from the list stored under "hot_list_data". If that list is empty, nine
        // built-in titles are used instead, so the panel always has something to page through.
        val listData = SPUtil.getInstance().getListData("hot_list_data", RadioEntity::class.java)
        for (entity in listData) {
            titleList.add(entity.title)
        }
        if (titleList.size == 0) {
            titleList.add("CNR交通广播")
            titleList.add("CNR音乐之声")
            titleList.add("CNR文艺之声")
            titleList.add("阅读之声")
            titleList.add("老年之声")
            titleList.add("香港之声")
            titleList.add("CNR南海之声")
            titleList.add("CRI闽南之音")
            titleList.add("CNR藏语频率")
        }
    }

    override fun onResume() {
        super.onResume()
        // A new controller is built on every resume, after the previous one is released; onDestroy
        // releases the latest one held in builder.
        builder?.destroy()
        builder = AdController.Builder(activity)
                .setContainer(requireView().findViewById(R.id.ll_ad_banner))
                .setNativeAdLayout(requireView().findViewById(R.id.ll_ad_native))
                .setPage("search_page")
                .create()
        builder?.show()
        monitor()
    }

    /**
     * Wires the search field, every clickable view and the results list. The text watcher is
     * attached here, so keyWord starts tracking input from this point on.
     */
    private fun initSearchView() {
        //软键盘搜索
        requireView().findViewById<EditText>(R.id.et_searchcontent).setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //在这里得到EditText的内容
                keyWord = requireView().findViewById<EditText>(R.id.et_searchcontent).text.toString()
                // Empty text only shows a prompt toast. The action is still consumed, so the
                // keyboard does not run its default handling.
                if (!TextUtils.isEmpty(keyWord)) {
                    search(keyWord!!)
                } else {
                    toast("请输入搜索关键词")
                }
                // Returning true marks the search action as handled. Any other editor action
                // returns false and keeps its default behaviour.
                return@setOnEditorActionListener true
            }
            false
        }

        //setOnClickListener
        requireView().findViewById<TextView>(R.id.textView1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView6).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView7).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.iv_search).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_change).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.iv_del).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvClear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.iv_back).setOnClickListener(this)
        watcher = MyWatcher()
        requireView().findViewById<EditText>(R.id.et_searchcontent).addTextChangedListener(watcher)
        requireView().findViewById<RecyclerView>(R.id.searchRecycler).layoutManager = LinearLayoutManager(mActivity)
        adapter = HotAdapter(mActivity)
        requireView().findViewById<RecyclerView>(R.id.searchRecycler).adapter = adapter
    }

    private fun initSearchHistory() {
        //查询历史记录
        historyEntityList = daoSession.searchHistoryEntityDao.queryBuilder().orderDesc(SearchHistoryEntityDao.Properties.Time).list()

        requireView().findViewById<RecyclerView>(R.id.lvSearchHistory).layoutManager = LinearLayoutManager(mActivity)
        searchHistoryAdapter = HistoryAdapter(object : OnClickItemListener {
            override fun onClick(data: Any) {
                search(data.toString())
                requireView().findViewById<EditText>(R.id.et_searchcontent).setText(data.toString())
            }
        })
        requireView().findViewById<RecyclerView>(R.id.lvSearchHistory).adapter = searchHistoryAdapter
        // The history header is shown only when there is at least one saved search.
        if (historyEntityList.isNotEmpty()) {
            visible(requireView().findViewById(R.id.history_head))
            searchHistoryAdapter.setNewData(historyEntityList)
        } else {
            gone(requireView().findViewById(R.id.history_head))
        }
    }

    private fun initAutoNextLineSearchHistory() {
        // Old chips are removed first, so calling this again after a new search or a reload does
        // not add duplicates.
        requireView().findViewById<AutoNextLineLinearlayout>(R.id.grid_lishi).removeAllViews()
        val length = historyEntityList.size
        for (i in 0 until length) {
            val entity = historyEntityList[i]
            // One chip is inflated per history entry, in the same newest-first order as
            // historyEntityList.
            val v: View = LayoutInflater.from(activity).inflate(R.layout.mytextview, null)
            val tv_title: TextView = v.findViewById(R.id.tv_title)
            tv_title.text = entity.key
            tv_title.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    //请求搜索
                    search(tv_title.text.toString())
                    requireView().findViewById<EditText>(R.id.et_searchcontent).setText(tv_title.text.toString())
                }
            })
            requireView().findViewById<AutoNextLineLinearlayout>(R.id.grid_lishi).addView(v)
        }
    }

    /**
     * A blank keyword only shows a toast. A non-blank keyword is saved to history before the
     * request, even if the request later fails.
     */
    private fun search(keyWord: String) {
        if (!TextUtils.isEmpty(keyWord)) {
            // A repeat tap while a request is pending is refused with a toast, and nothing else
            // happens.
            if (isSearching) {
                toast("搜索正在进行中...请勿重复点击")
                return
            }
            //存储搜索记录
            saveSearchHistory(keyWord)
            isSearching = true
            showLoading()
            gone(requireView().findViewById(R.id.search_no_result))
            gone(requireView().findViewById(R.id.constraint_text))
            gone(requireView().findViewById(R.id.constraint_history))
            // The search icon is swapped for the delete icon. Tapping the delete icon later resets
            // the screen through onClick.
            gone(requireView().findViewById(R.id.iv_search))
            visible(requireView().findViewById(R.id.iv_del))
            mPresenter.searchRadio(keyWord)
            // The native ad frame stays hidden while results are on screen. The delete-icon branch
            // of onClick shows it again.
            requireView().findViewById<FrameLayout>(R.id.fl_ad_native).visibility = View.GONE
        } else {
            toast("请输入搜索关键词")
        }
    }

    private fun saveSearchHistory(key: String) {
        val entity = SearchHistoryEntity()
        entity.key = key
        entity.time = System.currentTimeMillis()
        // insertOrReplace replaces a row that has the same primary key rather than inserting a
        // second row with that key.
        daoSession.searchHistoryEntityDao.insertOrReplace(entity)
    }

    /**
     * Called by the presenter with the search results. It ends the pending state first, so a new
     * search is allowed whatever the result.
     */
    override fun showSearchList(list: List<RadioEntity>) {
        isSearching = false
        dismissLoading()
        // An empty result shows the no-result view in place of the list. A non-empty result hides
        // the history views and fills the hot adapter.
        if (list.isEmpty()){
            visible(requireView().findViewById(R.id.search_no_result))
            gone(requireView().findViewById(R.id.searchRecycler))
        } else {
            gone(requireView().findViewById(R.id.search_no_result))
            //隐藏搜索历史记录
            gone(requireView().findViewById(R.id.history_head),requireView().findViewById(R.id.constraint_history))
            visible(requireView().findViewById(R.id.searchRecycler))
            adapter.setNewData(list)
        }
    }

    /**
     * Loading is always dismissed. The no-result view and the toast appear only when the throwable
     * carries a non-empty message.
     */
    override fun onError(e: Throwable) {
        isSearching = false
        dismissLoading()
        if (!TextUtils.isEmpty(e.message)){
            visible(requireView().findViewById(R.id.search_no_result))
            gone(requireView().findViewById(R.id.searchRecycler))
            toast(e.message!!)
        }
    }

    override fun onClick(v: View?) {
        val i = v?.id
        if (i == R.id.iv_search) {
            // Uses keyWord as last set by MyWatcher rather than reading the field again.
            if (!TextUtils.isEmpty(keyWord)){
                search(keyWord!!)
            }else{
                toast("请输入搜索关键词")
            }
        } else if (i == R.id.iv_del) {
            // Clearing the text fires MyWatcher.onTextChanged with empty text. That shows the
            // history views and makes the delete icon invisible before it is set to gone on the
            // next line.
            requireView().findViewById<EditText>(R.id.et_searchcontent).setText("")
            gone(requireView().findViewById(R.id.searchRecycler),requireView().findViewById(R.id.search_no_result),requireView().findViewById(R.id.iv_del))
            visible(requireView().findViewById(R.id.iv_search))
            // History is read again from the database, because search() added rows after
            // initSearchHistory last ran.
            historyEntityList = daoSession.searchHistoryEntityDao.queryBuilder().orderDesc(SearchHistoryEntityDao.Properties.Time).list()
            if (historyEntityList.isNotEmpty()) {
                visible(requireView().findViewById(R.id.history_head),requireView().findViewById(R.id.constraint_history),requireView().findViewById(R.id.constraint_text))
                searchHistoryAdapter.setNewData(historyEntityList)
                initAutoNextLineSearchHistory()
            } else {
                gone(requireView().findViewById(R.id.history_head),requireView().findViewById(R.id.constraint_history))
            }
            requireView().findViewById<FrameLayout>(R.id.fl_ad_native).visibility = View.VISIBLE
        } else if (i == R.id.tvClear) {
            //清空搜索历史
            gone(requireView().findViewById(R.id.history_head))
            // The adapter, the stored rows and the chips are cleared together, so the list, the
            // table and the chips stay in agreement.
            searchHistoryAdapter.setNewData(ArrayList())
            daoSession.searchHistoryEntityDao.deleteAll()
            requireView().findViewById<AutoNextLineLinearlayout>(R.id.grid_lishi).removeAllViews()
            toast("搜索历史清除成功")
        } else if (i == R.id.textView1) {
            // setText fires MyWatcher.onTextChanged straight away, so keyWord already holds this
            // title when search(keyWord!!) runs. The next three branches work the same way for
            // their own title views.
            requireView().findViewById<EditText>(R.id.et_searchcontent).setText(requireView().findViewById<TextView>(R.id.textView1).text.toString())
            search(keyWord!!)
        } else if (i == R.id.textView2) {
            requireView().findViewById<EditText>(R.id.et_searchcontent).setText(requireView().findViewById<TextView>(R.id.textView2).text.toString())
            search(keyWord!!)
        } else if (i == R.id.textView6) {
            requireView().findViewById<EditText>(R.id.et_searchcontent).setText(requireView().findViewById<TextView>(R.id.textView6).text.toString())
            search(keyWord!!)
        } else if (i == R.id.textView7) {
            requireView().findViewById<EditText>(R.id.et_searchcontent).setText(requireView().findViewById<TextView>(R.id.textView7).text.toString())
            search(keyWord!!)
        } else if (i == R.id.iv_back) {
            (activity as RadioHomeMvpActivity).toHomeFragment()
        } else if (i == R.id.tv_change) {
            // Example with the nine fallback titles. The first click gives count 4 and last 3,
            // showing titles 0 to 3. The second click gives last 7, showing titles 4 to 7. The
            // third click gives last 11, which is not below 9, so the code takes the else branch.
            val count = ++click_change * 4
            val last = count - 1
            val size = titleList.size
            if (size > 0) {
                val lastTitle = size - 1
                // A full page fits only when the page's last index is inside the list. Its four
                // titles are last-3 through last.
                if (last < size) {
                    requireView().findViewById<TextView>(R.id.textView1).text = titleList[last - 3]
                    requireView().findViewById<TextView>(R.id.textView2).text = titleList[last - 2]
                    requireView().findViewById<TextView>(R.id.textView6).text = titleList[last - 1]
                    requireView().findViewById<TextView>(R.id.textView7).text = titleList[last]
                } else {
                    // Resetting the counter means the next click starts again at titles 0 to 3.
                    click_change = 0
                    // Only the trailing 1 to 3 titles are written, into the rightmost views. Other
                    // views keep their previous text. With 9 titles the remainder is 1, so only
                    // textView7 changes, and it gets title 8. A remainder of 0 changes nothing on
                    // this click.
                    val remainder = size % 4
                    if (remainder == 3) {
                        requireView().findViewById<TextView>(R.id.textView2).text = titleList[lastTitle - 2]
                        requireView().findViewById<TextView>(R.id.textView6).text = titleList[lastTitle - 1]
                        requireView().findViewById<TextView>(R.id.textView7).text = titleList[lastTitle]
                    } else if (remainder == 2) {
                        requireView().findViewById<TextView>(R.id.textView6).text = titleList[lastTitle - 1]
                        requireView().findViewById<TextView>(R.id.textView7).text = titleList[lastTitle]
                    } else if (remainder == 1) {
                        requireView().findViewById<TextView>(R.id.textView7).text = titleList[lastTitle]
                    }
                }
            } else {
                toast("没有更多数据啦")
            }
        }
    }

    /**
     * Releases the ad controller created by the most recent onResume.
     */
    override fun onDestroy() {
        super.onDestroy()
        builder?.destroy()
    }

    fun hideKeyboard() {
        val inputMethodManager = mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.et_searchcontent).windowToken, InputMethodManager.SHOW_FORCED)
    }

    fun showKeyboard() {
        // Runs 100 ms later, and does nothing if the fragment's view is gone by then.
        mActivity.window.decorView.postDelayed({
            val inputMethodManager = mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (inputMethodManager != null && view != null) {
                requireView().findViewById<EditText>(R.id.et_searchcontent).requestFocus()
                inputMethodManager.showSoftInput(requireView().findViewById<EditText>(R.id.et_searchcontent), 0)
            }
        }, 100)
    }

    private fun monitor(){
        // Key events reach only the focused view: the root (focusable in touch mode, so it can hold
        // focus) or the search field once tapped; both take this listener. It runs on every resume,
        // so focus is taken again after returning to the fragment.
        requireView().run {
            isFocusableInTouchMode = true
            requestFocus()
            val back = View.OnKeyListener { v, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    (activity as RadioHomeMvpActivity).toHomeFragment()
                    true
                }else{
                    false
                }
            }
            setOnKeyListener(back)
            findViewById<EditText>(R.id.et_searchcontent).setOnKeyListener(back)
        }

    }

    /**
     * Keeps keyWord up to date with the field. Non-empty text never starts a search from here;
     * only the field's search action or the clicks do that.
     */
    inner class MyWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            keyWord = s.toString() // 这里得到的输入的内容

            // Only an empty field changes the views. It brings back the history and hot-title
            // sections, hides the results and the no-result view, and makes the delete icon
            // invisible.
            if (TextUtils.isEmpty(keyWord)) {
                visible(requireView().findViewById(R.id.history_head),requireView().findViewById(R.id.constraint_history),requireView().findViewById(R.id.constraint_text))
                gone(requireView().findViewById(R.id.searchRecycler),requireView().findViewById(R.id.search_no_result))
                requireView().findViewById<TextView>(R.id.iv_del).visibility = View.INVISIBLE
            }
        }

        override fun afterTextChanged(s: Editable) {
            // Puts the cursor at the end after each change, including text placed by setText from
            // chips and titles.
            requireView().findViewById<EditText>(R.id.et_searchcontent).setSelection(s.length)
        }
    }
}
