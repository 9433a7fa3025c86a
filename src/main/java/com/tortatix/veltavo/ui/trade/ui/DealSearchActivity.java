/*
 * Runs a deal search screen with four views: saved keyword history, local suggestions while
 * typing, paged server results, and an error or empty panel. Typing runs a local database lookup
 * per edit, and the matches come back through uiHandler, which switches to the suggestion list.
 * Submitting a keyword, tapping a history entry, picking a type or pulling the list all go through
 * searchDeals, which appends each page to dealResults and updates the shared paging fields.
 * setState picks which panels are visible and records the current state, which later text edits
 * and clear clicks read. The history list holds at most 10 entries and is written to SPManager as
 * JSON in onPause.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.GsonUtil;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.net.RequestManager.ResponseListener;
import com.tortatix.veltavo.net.api.SearchDealRequest;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.forum.bean.SearchThreadWrapBean;
import com.tortatix.veltavo.ui.forum.ui.ForumSearchHistoryAdapter;
import com.tortatix.veltavo.ui.forum.ui.ForumSubjectListActivity;
import com.tortatix.veltavo.ui.forum.ui.adapter.ThreadSearchResultAdapter;
import com.tortatix.veltavo.ui.forum.ui.bean.SearchThread;
import com.tortatix.veltavo.ui.trade.adapter.ClassifyAdapter;
import com.tortatix.veltavo.ui.trade.adapter.DealListAdapter;
import com.tortatix.veltavo.ui.trade.bean.ThreadType;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * The layout comes from this annotation, and the annotated fields below are filled by
 * ViewMappingUtil.mapViews in onCreate. No field here can be used before that call.
 */
@ViewMapping(value = R.layout.activity_deal_search)
public class DealSearchActivity extends NetRequestWarpActivity implements View.OnClickListener {

    /**
     * 显示搜索结果
     */
    public static final int STATE_RESULTS = 0;
    /**
     * 显示搜索联想结果
     */
    public static final int STATE_SEARCHING = 1;
    /**
     * 显示搜索历史
     */
    public static final int STATE_HISTORY = 2;
    /**
     * 显示搜索出错或无结果
     */
    public static final int STATE_ERROR = 3;
    public static final String FOOT_TAG_KEY = "FOOT_TAG";
    public static final String SEARCH_TAG_KEY = "SEARCH_TAG";

    /**
     * Message code that uiHandler handles. It carries the suggestion list built by
     * loadSuggestions.
     */
    private static final int MSG_SEARCH_RESULT = 1;

    @ViewMapping(value = R.id.text_clear_history)
    private TextView clearHistoryText;

    @ViewMapping(value = R.id.text_forum_selector)
    TextView forumSelector;

    @ViewMapping(value = R.id.layout_classify_list_container)
    LinearLayout classifyContainer;

    @ViewMapping(value = R.id.layout_classify_bar)
    RelativeLayout classifyBar;

    /**
     * Dropdown for choosing the search forum. Picking an entry only changes searchForumId and does
     * not start a new search. The new value is used by the next request.
     */
    PopupWindow forumPopup;

    private View footerView;

    private TextView footerText;

    private TextWatcher searchTextWatcher;

    /**
     * Backed by dealResults, so pages are added or cleared through that list and then this adapter
     * is notified.
     */
    DealListAdapter dealAdapter;

    private ThreadSearchResultAdapter threadResultAdapter;

    private ForumSearchHistoryAdapter historyAdapter;

    ClassifyAdapter classifyAdapter;

    /**
     * Taken from the launching Intent, or from the built-in list in readThreadTypes. A position in
     * this list is the same as classifyIndex and the classify adapter row.
     */
    ArrayList<ThreadType> threadTypes;

    LoadingHelper loadingHelper;

    DealSearchActivity activity;

    /**
     * Page sent with the next request. It is set to 0 on a new submit or type change, 1 on
     * pull-down, and raised by 1 on pull-up. Each successful response then replaces it with the
     * page number the server returns.
     */
    int currentPage;

    /**
     * Total page count from the last successful response. searchDeals compares currentPage against
     * it.
     */
    int totalPages;

    int totalCount;

    /**
     * Keyword of the last request that went out. Pull-to-refresh and type changes search with it
     * again.
     */
    String currentKeyword;

    /**
     * Type id sent with each request. It stays null until a classify row is tapped.
     */
    String currentTypeId;

    /**
     * 返回
     */
    @ViewMapping(value = R.id.image_back)
    private ImageView backButton;

    /**
     * 搜索输入框
     */
    @ViewMapping(value = R.id.input_search)
    EditText searchInput;

    /**
     * 清除
     */
    @ViewMapping(value = R.id.image_clear)
    private ImageView clearButton;

    /**
     * 搜索
     */
    @ViewMapping(value = R.id.text_search)
    private TextView searchButton;

    /**
     * 搜索栏
     */
    @ViewMapping(value = R.id.layout_search)
    private RelativeLayout searchBar;

    /**
     * 分类栏文字
     */
    @ViewMapping(value = R.id.text_classify_label)
    TextView classifyLabel;

    /**
     * 分类列表
     */
    @ViewMapping(value = R.id.list_classify)
    private ListView classifyList;

    /**
     * 结果列表
     */
    @ViewMapping(value = R.id.layout_result_list)
    PullToRefreshListView resultPullList;

    /**
     * Inner ListView of resultPullList. It is assigned in initViews, and bindListeners needs it
     * set before it adds the item click listener.
     */
    ListView resultList;

    /**
     * 结果数量提示
     */
    @ViewMapping(value = R.id.text_result_count)
    TextView resultCountText;

    /**
     * thread搜索结果列表
     */
    @ViewMapping(value = R.id.list_thread_result)
    private ListView threadSearchList;

    /**
     * 搜索历史列表
     */
    @ViewMapping(value = R.id.list_search_history)
    private ListView historyList;

    /**
     * 搜索结果为空
     */
    @ViewMapping(value = R.id.layout_empty)
    private LinearLayout emptyView;

    @ViewMapping(value = R.id.loading_container)
    private FrameLayout loadingContainer;

    @ViewMapping(value = R.id.layout_history_and_count)
    private LinearLayout historyPanel;

    @ViewMapping(value = R.id.layout_hint)
    LinearLayout hintPanel;

    @ViewMapping(value = R.id.text_retry)
    private TextView emptyText;


    /**
     * Adapter data for the result list. Pages are appended to it, so it is cleared before every
     * search that starts over.
     */
    ArrayList<SearchThread> dealResults = new ArrayList<SearchThread>();

    private ArrayList<SearchThread> threadResults = new ArrayList<SearchThread>();

    /**
     * Keyword history, newest first. Both the history adapter and onPause use this same list
     * instance.
     */
    ArrayList<String> searchHistory = new ArrayList<String>();

    /**
     * Last state passed to setState. The text watcher and the clear button read it to decide
     * whether to go back to the history view.
     */
    public int state = STATE_HISTORY;

    private int pageSize = 20;

    /**
     * Selected row in the classify list. Default 0 is the first type, which is the "all" entry in
     * the built-in list.
     */
    int classifyIndex = 0;

    /**
     * Forum id sent with every request until a popup entry replaces it with that entry's tag.
     */
    String searchForumId = "252";

    /**
     * The extra key "threadTypes" must match the one readThreadTypes reads. Without the extra, the
     * screen uses its built-in type list.
     */
    public static Intent createIntent(Context context, ArrayList<ThreadType> threadTypes) {
        Intent intent = new Intent();
        intent.setClass(context, DealSearchActivity.class);
        intent.putParcelableArrayListExtra("threadTypes", threadTypes);
        return intent;
    }

    /**
     * Starts one server request for currentPage, or shows the "all shown" toast when no pages are
     * left. The first argument passed to setCancelable is true for pull-to-refresh and false for a
     * submit or type change.
     */
    final void searchDeals(String keyword, String typeId, boolean first) {

        // A request is skipped only when the page to load is past the total page count. With
        // currentPage 0 (a fresh submit) it always goes out. With currentPage 4 and totalPages 3
        // it only shows the "all results shown" toast.
        if (!(currentPage > totalPages && currentPage != 0)) {
            currentKeyword = keyword;

            // The keyword is saved to currentKeyword before the request is built. A later
            // pull-to-refresh repeats this keyword even when the request fails.
            new SearchDealRequest(activity, loadingHelper, typeId, searchForumId, currentKeyword, currentPage).setListener(new ResponseListener<SearchThreadWrapBean>() {
                @Override
                public void onFailure(ResultBean<SearchThreadWrapBean> resultBean) {
                    // A failure empties the whole list, not just the page that failed. For
                    // example, if page 3 fails, pages 1 and 2 are dropped as well.
                    dealResults.clear();
                    loadingHelper.showRetryWithListener(resultBean.getMessage(), activity);
                    setState(STATE_ERROR, resultBean.getMessage());
                    resultPullList.onRefreshComplete();
                }

                @Override
                public void onSuccess(ResultBean<SearchThreadWrapBean> response, String stateFlag, boolean cache, boolean force) {

                    // Paging fields come from the server response, not from the requested page.
                    // For example, a submit sent with page 0 stores whatever page the server
                    // reports, such as 1.
                    loadingHelper.showContent();
                    SearchThreadWrapBean wrapbean = response.getResult();
                    currentPage = wrapbean.currentPage;
                    totalPages = wrapbean.totalPage;
                    totalCount = wrapbean.sum;
                    // An empty or missing threadList moves to the error panel with the "no result"
                    // hint. A list with entries moves to the results view.
                    if (wrapbean.threadList == null || wrapbean.threadList.size() <= 0) {
                        setState(STATE_ERROR, getString(R.string.search_result_none_hint));
                    } else {
                        setState(STATE_RESULTS, "");
                    }

                    // Each page is appended, so dealResults must be cleared first when a search
                    // should start over. Pull-down, submitSearch and a type change all do this.
                    if (wrapbean.threadList != null) {
                        dealResults.addAll(wrapbean.threadList);
                    }
                    resultCountText.setText(String.format(getResources().getString(R.string.search_result_count_text), totalCount));

                    dealAdapter.notifyDataSetChanged();

                    resultPullList.onRefreshComplete();
                    // Only the first page scrolls the list back to the top. Later pages keep the
                    // position reached by pull-up.
                    if (currentPage == 1) {
                        resultList.setSelection(0);
                    }
                    // This runs after setState, so the classify bar ends up visible even in
                    // STATE_ERROR, which hides it. The user can then switch type after an empty
                    // result.
                    classifyBar.setVisibility(View.VISIBLE);
                }
            }).setCancelable(first).execute();
        } else {
            // Reached on pull-up past the last page. For example, with totalPages 3 and
            // currentPage raised from 3 to 4, no request goes out and the refresh spinner is
            // stopped.
            mToast.setCenterText((CharSequence) getString(R.string.search_result_all_hint));
            mToast.show();
            resultPullList.onRefreshComplete();
        }
    }


    /**
     * Replaces the whole suggestion list with the given matches and swaps the result list for the
     * suggestion list.
     */
    private void showThreadResults(ArrayList<SearchThread> searchThreads) {
        threadResults.clear();
        threadResults.addAll(searchThreads);
        threadResultAdapter.notifyDataSetChanged();
        showResultList(false);
    }

    /**
     * 设置清除按钮是否显示
     */
    private void setClearButtonVisible(boolean isShow) {
        // Only the hide branch also calls showSoftInput. Clearing the text therefore brings the
        // keyboard up.
        if (isShow) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            ViewUtil.showSoftInput(this);
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 提交搜索
     */
    private void submitSearch(String keyword) {
        // Starting over: page 0 always gets past the page check in searchDeals, and earlier
        // results are dropped so the new pages are not appended to them.
        if (dealResults != null) {
            currentPage = 0;
            dealResults.clear();
            dealAdapter.notifyDataSetChanged();
        }

        ViewUtil.hideSoftInput(this);
        // Removing the keyword first keeps the history free of duplicates. For example, history
        // [a, b, c] with b submitted becomes [b, a, c].
        searchHistory.remove(keyword);
        searchHistory.add(0, keyword);
        // 最多保留10条搜索历史
        if (searchHistory.size() > 10) {
            // Trims from the end down to 10 entries. For example, 11 entries lose only index 10.
            for (int i = searchHistory.size() - 1; i > 9; i--) {
                searchHistory.remove(i);
            }
        }
        refreshHistoryVisibility();
        historyAdapter.notifyDataSetChanged();
        // A submitted search keeps the chosen type, as the classify label shows; before any choice
        // currentTypeId is null, which is sent as "0", the "all" entry.
        searchDeals(keyword, currentTypeId, false);
    }

    /**
     * 切换显示结果或联想词
     */
    private void showResultList(boolean isResult) {
        // Switches only between the results and the suggestion list. historyList and emptyView are
        // left as they were.
        if (isResult) {
            resultPullList.setVisibility(View.VISIBLE);
            historyPanel.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.VISIBLE);
            threadSearchList.setVisibility(View.GONE);
        } else {
            resultPullList.setVisibility(View.GONE);
            historyPanel.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            threadSearchList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载搜索联想词
     */
    final void loadSuggestions(String keyword) {
        // Called from afterTextChanged on each edit. The database query runs right here on the
        // calling thread.
        Log.e("getSuggestForums", keyword);

        // The local variable hides the field of the same name. The field is only filled later by
        // showThreadResults when the message is handled.
        ArrayList<SearchThread> threadResults = (ArrayList<SearchThread>) DBInstance.getInstance(getApplicationContext()).searchThreads(keyword);
        // The result goes through uiHandler, so the switch to the suggestion view happens in a
        // later pass of the message loop, not inside the text watcher.
        Message message = new Message();
        message.what = MSG_SEARCH_RESULT;
        message.obj = threadResults;
        uiHandler.sendMessage(message);
    }

    private void readThreadTypes() {
        // The activity field is set here first. initForumPopup needs it for its inflater and
        // searchDeals needs it for each request, so this must run before initViews.
        activity = this;
        // Same key as createIntent. A missing extra gives null, which falls back to the built-in
        // list below.
        threadTypes = getIntent().getParcelableArrayListExtra("threadTypes");
        if (threadTypes == null) {
            threadTypes = new ArrayList<ThreadType>();
            // Entry order defines the classify rows and classifyIndex positions. The first entry,
            // id "0", is the "all" choice.
            threadTypes.add(new ThreadType("0", getString(R.string.text_hint_classify_all)));
            threadTypes.add(new ThreadType("113857", getString(R.string.text_hint_classify_ingot)));
            threadTypes.add(new ThreadType("4248", getString(R.string.text_hint_classify_equipment)));
            threadTypes.add(new ThreadType("61676", getString(R.string.text_hint_classify_currency)));
            threadTypes.add(new ThreadType("676", getString(R.string.text_hint_classify_meterial)));
            threadTypes.add(new ThreadType("20579", getString(R.string.text_hint_classify_skill)));
            threadTypes.add(new ThreadType("281", getString(R.string.text_hint_classify_role)));
            threadTypes.add(new ThreadType("7754", getString(R.string.text_hint_classify_piao)));
            threadTypes.add(new ThreadType("10517", getString(R.string.text_hint_classify_other)));
            threadTypes.add(new ThreadType("10517", getString(R.string.text_hint_classify_wanted)));
        }
    }

    private void initLoadingHelper() {
        // The loading, content and retry views live inside loadingContainer. Every request in
        // searchDeals reports through this helper.
        loadingHelper = new LoadingHelper(null);
        loadingHelper.attachTo(LayoutInflater.from(getApplicationContext()), loadingContainer);
    }

    private void loadSearchHistory() {
        // 加载搜索历史记录
        ArrayList<String> histories = SPManager.getInstance(getApplicationContext()).getAllHistoryForumSearch();
        // Replaces the whole in-memory list with what SPManager stored. This is the JSON that
        // onPause writes.
        searchHistory.clear();
        searchHistory.addAll(histories);
        refreshHistoryVisibility();
        historyAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        // The popup must be built first, because it wires a click listener on forumSelector.
        initForumPopup();
        searchInput.setHint(getString(R.string.post_hint_search));
        dealAdapter = new DealListAdapter(getApplicationContext());
        dealAdapter.setThreads(dealResults);

        threadResultAdapter = new ThreadSearchResultAdapter(getApplicationContext(), threadResults);
        historyAdapter = new ForumSearchHistoryAdapter(getApplicationContext(), searchHistory);

        classifyAdapter = new ClassifyAdapter(this, threadTypes);
        classifyList.setAdapter(classifyAdapter);
        classifyAdapter.setCheckMode(true);
        classifyAdapter.setSelectedPosition(classifyIndex);
        classifyAdapter.notifyDataSetChanged();

        threadSearchList.setAdapter(threadResultAdapter);
        resultPullList.setMode(PullToRefreshBase.Mode.BOTH);
        // The pull-to-refresh view wraps a plain ListView. The adapter and item clicks go on that
        // inner list, not on the wrapper.
        resultList = resultPullList.getRefreshableView();
        resultList.setAdapter(dealAdapter);
        // The footer holds the clear-history label whose id, R.id.text_hint, is handled in
        // onClick. It is tagged so it can be told apart from history rows.
        footerView = View.inflate(this, R.layout.item_forum_search_history_foot_layout, null);
        footerText = (TextView) footerView.findViewById(R.id.text_hint);
        footerView.setTag(FOOT_TAG_KEY);
        // The footer is added before setAdapter, as older Android ListView requires. The footer
        // sits at position searchHistory.size(), which the history click listener skips.
        historyList.addFooterView(footerView);
        historyList.setAdapter(historyAdapter);

        // 加载历史
        setState(STATE_HISTORY, "");

        // Mode BOTH was set above, so the refreshing label is applied to both the header and
        // footer loading layouts.
        resultPullList.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.hint_pull_to_refresh_refreshing_label));

    }

    private void initForumPopup() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.atcivity_deal_list_forum_select_popup, null);
        // Built with focusable false, then made focusable and touchable outside below, so a tap
        // outside or back dismisses it.
        forumPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        forumPopup.setOutsideTouchable(true);
        forumPopup.setFocusable(true);
        // PopupWindow needs some background drawable for outside touches to dismiss it.
        forumPopup.setBackgroundDrawable(new ColorDrawable());
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each popup entry's tag must be a String forum id set in its layout. Otherwise
                // this cast fails.
                searchForumId = (String) v.getTag();
                forumPopup.dismiss();
                forumSelector.setText(((TextView) v).getText().toString());
            }
        };
        final TextView forum1 = (TextView) contentView.findViewById(R.id.text_forum_1);
        final TextView forum2 = (TextView) contentView.findViewById(R.id.text_forum_2);
        final TextView forum3 = (TextView) contentView.findViewById(R.id.text_forum_3);

        forum1.setOnClickListener(listener);
        forum2.setOnClickListener(listener);
        forum3.setOnClickListener(listener);
        // The selector's selected state follows the popup. It is set when the popup opens and
        // cleared in onDismiss, which covers every way it can close.
        forumSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forumPopup.isShowing()) {
                    forumPopup.dismiss();
                } else {
                    forumSelector.setSelected(true);
                    forumPopup.showAsDropDown(forumSelector);
                }
            }
        });
        // Dismissing by an outside tap or by picking an entry both pass through here, so the
        // selector highlight is always reset.
        forumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                forumSelector.setSelected(false);
            }
        });
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // The field takes focus at once. showSearchBar later clears and requests focus again so
        // this focus listener fires and opens the keyboard.
        searchInput.requestFocus();
        // Only focus gain matters. Losing focus does not hide the keyboard here.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboardDelayed((EditText) v);
                }
            }
        });
        // Only afterTextChanged has work to do. setSearchText removes this watcher while it sets
        // text, so programmatic text does not trigger a suggestion lookup.
        searchTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the field's maximum width at its current width so that longer text does not
                // make it grow.
                searchInput.setMaxWidth(searchInput.getWidth());

                // An empty field hides the clear button and goes back to history only if
                // suggestions were shown or there are no results. Clearing the text while results
                // are listed keeps the results.
                if (StringUtil.isEmpty(s.toString())) {
                    setClearButtonVisible(false);
                    if (state == STATE_SEARCHING || dealResults.size() == 0) {
                        setState(STATE_HISTORY, "");
                    }
                } else {
                    setClearButtonVisible(true);
                    // Every non-empty edit runs a database lookup and ends in STATE_SEARCHING,
                    // which hides any shown results.
                    loadSuggestions(s.toString());
                }
            }
        };

        searchInput.addTextChangedListener(searchTextWatcher);
        backButton.setOnClickListener(this);

        footerText.setOnClickListener(this);
        clearHistoryText.setOnClickListener(this);

        emptyText.setOnClickListener(this);
        emptyView.setOnClickListener(this);

        // Clicks within ViewUtil's fast-double-click window are ignored here, as in the other list
        // listeners.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ViewUtil.isFastDoubleClick()) {
                    // Positions at or past the history size belong to the footer, so they never
                    // start a search. For example, with 3 entries the footer is position 3.
                    if (position < searchHistory.size()) {
                        ForumSearchHistoryAdapter.ViewHolder holder = (ForumSearchHistoryAdapter.ViewHolder) view.getTag();
                        if (holder != null) {
                            setSearchText(holder.keyword);
                            submitSearch(holder.keyword);
                        }
                    }
                }
            }
        });

        // Rows are found through their view holder. Views without a DealListAdapter holder, or a
        // holder with no thread, open nothing.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ViewUtil.isFastDoubleClick()) {
                    DealListAdapter.ViewHolder holder = (DealListAdapter.ViewHolder) view.getTag();
                    // Opens the detail screen for the row's thread id and hides the keyboard. The
                    // result list itself is unchanged.
                    if (holder != null && holder.thread != null) {
                        Intent intent = DealDetailActivity.createIntent(getActivity(), holder.thread.getTid());
                        if (intent != null) {
                            getActivity().startActivity(intent);
                            ViewUtil.hideSoftInput(getActivity());
                        }
                    }
                }
            }
        });

        // Both directions reuse currentKeyword and currentTypeId, so they repeat the last search
        // with its type.
        resultPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                resultPullList.setRefreshing(true);
                // Pull-down reloads from page 1 after emptying the list.
                currentPage = 1;
                if (dealResults != null) {
                    dealResults.clear();
                    dealAdapter.notifyDataSetChanged();
                }
                searchDeals(currentKeyword, currentTypeId, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-up asks for the next page. searchDeals turns it into the "all shown" toast
                // when this passes totalPages.
                resultPullList.setRefreshing(true);
                currentPage += 1;
                searchDeals(currentKeyword, currentTypeId, true);
            }
        });

        // Tapping a suggestion records its subject in history and opens that thread's subject
        // list. No deal search is run.
        threadSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ViewUtil.isFastDoubleClick()) {
                    ThreadSearchResultAdapter.ViewHolder holder = (ThreadSearchResultAdapter.ViewHolder) view.getTag();
                    if (holder != null) {
                        SearchThread thread = holder.thread;
                        if (thread != null) {
                            // The thread subject is moved to the front of the history with the
                            // same 10-entry cap. The change is saved in onPause.
                            searchHistory.remove(thread.getSubject());
                            searchHistory.add(0, thread.getSubject());
                            if (searchHistory.size() > 10) {
                                for (int i = searchHistory.size() - 1; i > 9; i--) {
                                    searchHistory.remove(i);
                                }
                            }
                            refreshHistoryVisibility();
                            historyAdapter.notifyDataSetChanged();
                            Intent intent = ForumSubjectListActivity.createIntent(getActivity(), holder.thread.getTid(), holder.thread.getSubject());
                            if (intent != null) {
                                getActivity().startActivity(intent);
                                ViewUtil.hideSoftInput(getActivity());
                            }
                        }
                    }
                }
            }
        });

        // Changing type restarts the search with the last keyword. Before any search that keyword
        // is null.
        classifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (!ViewUtil.isFastDoubleClick()) {
                    classifyIndex = i;
                    classifyAdapter.setSelectedPosition(classifyIndex);
                    classifyAdapter.notifyDataSetChanged();
                    // currentTypeId is stored before the request, so later pull-to-refresh
                    // requests keep this type. The search starts again from the first page.
                    currentTypeId = threadTypes.get(classifyIndex).getId();
                    currentPage = 0;
                    dealResults.clear();
                    dealAdapter.notifyDataSetChanged();
                    searchDeals(currentKeyword, currentTypeId, false);
                    classifyContainer.setVisibility(View.GONE);
                    classifyLabel.setText(threadTypes.get(classifyIndex).getName());
                }
            }
        });

        // Toggles the type list open or closed, and keeps the label's selected state in step with
        // it.
        classifyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classifyContainer.getVisibility() == View.VISIBLE) {
                    classifyLabel.setSelected(false);
                    classifyContainer.setVisibility(View.GONE);
                } else {
                    classifyLabel.setSelected(true);
                    classifyContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. This is
     * the main thread, where views may be touched.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH_RESULT:
                    setState(STATE_SEARCHING, "");
                    showThreadResults((ArrayList<SearchThread>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only hides the panels when the history is empty. With entries it only sets the footer label
     * and does not make the list visible again. setState(STATE_HISTORY) does that.
     */
    private void refreshHistoryVisibility() {
        if (searchHistory.size() > 0) {
            footerText.setText(getString(R.string.forum_list_delect_history));
        } else {
            historyList.setVisibility(View.GONE);
            historyPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Animates the search bar in. The search and back buttons share one animation with a start
     * offset.
     */
    public void showSearchBar() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.deal_search_menu_show);
        searchBar.startAnimation(animation);
        searchBar.setVisibility(View.VISIBLE);
        // Posted so the clearFocus and requestFocus pair runs after layout. The focus listener
        // then sees a fresh focus gain and opens the keyboard.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                searchInput.clearFocus();
                searchInput.requestFocus();
            }
        });
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.switch_menu_show);
        searchButton.startAnimation(animation1);
        animation1.setStartOffset(500);
        searchButton.setVisibility(View.VISIBLE);
        backButton.startAnimation(animation1);
        animation1.setStartOffset(500);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Each branch sets all seven panels, so the final view does not depend on the state before.
     * The new state is stored at the end. An unknown value changes no views but is still stored.
     */
    public void setState(final int state, String message) {
        switch (state) {
            case STATE_ERROR:
                resultPullList.setVisibility(View.GONE);
                historyPanel.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                threadSearchList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                classifyBar.setVisibility(View.GONE);
                break;
            case STATE_HISTORY:
                resultPullList.setVisibility(View.GONE);
                resultCountText.setText(getResources().getText(R.string.search_history));
                historyPanel.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
                threadSearchList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                classifyBar.setVisibility(View.GONE);
                break;
            case STATE_RESULTS:
                resultPullList.setVisibility(View.VISIBLE);
                historyPanel.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.GONE);
                threadSearchList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                classifyBar.setVisibility(View.VISIBLE);
                break;
            case STATE_SEARCHING:
                resultPullList.setVisibility(View.GONE);
                historyPanel.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                threadSearchList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                classifyBar.setVisibility(View.GONE);
                break;
        }
        // Stored after the visibility changes. Readers such as the text watcher see it only once
        // the views match.
        this.state = state;
    }

    /**
     * Waits 100 ms so the field is ready for input, then asks the input method to show the
     * keyboard. The request runs on the Timer's thread.
     */
    public void showKeyboardDelayed(final EditText editText) {
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    /**
     * 设置搜索框的文案
     */
    public void setSearchText(String keyword) {
        // A null keyword or a field that is not mapped leaves the text and the clear button
        // unchanged.
        if (searchInput != null && keyword != null) {

            // 这里在设置搜索框文字时，取消监听
            searchInput.removeTextChangedListener(searchTextWatcher);

            // The caret is moved to the end so further typing adds to the keyword.
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());

            // 恢复监听
            searchInput.addTextChangedListener(searchTextWatcher);

            // The clear button follows the new text, because the removed watcher could not update
            // it.
            if (!StringUtil.isEmpty(keyword)) {
                setClearButtonVisible(true);
            } else {
                setClearButtonVisible(false);
            }
        }
    }

    /**
     * Despite its name, this shows hintPanel after 200 ms with an animation, then posts a keyboard
     * request once the animation ends.
     */
    public void hideSearchBar() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.switch_menu_show);
        // The listener is attached after this delayed start is scheduled. It is still set before
        // the animation runs 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hintPanel.startAnimation(animation);
            }
        }, 200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel becomes visible only at animation end, and the keyboard request is
                // posted after that.
                hintPanel.setVisibility(View.VISIBLE);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtil.showSoftInput(getActivity());
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Lets the anonymous listeners reach this activity, where their own "this" would be the
     * listener object.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * This screen takes request results from the ResponseListener in searchDeals. This base-class
     * callback does nothing for any value of what.
     */
    @Override
    public void notifyFailed(Parsing what, String stateFlag, boolean hasCache, boolean isCache, int errorType, Object object) {
        switch (what) {
            default:
                break;
        }
    }

    @Override
    public void notifyFirstPageSuccess(Parsing what, Object object, String stateFlag, boolean hasCache, boolean isCache, boolean hasNextPage, Object mapData) {
        switch (what) {
            default:
                break;
        }
    }

    /**
     * Handles the back, clear, search, classify and clear-history ids. Any other id, including the
     * retry text and empty view, falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                // finish is called first. The keyboard is hidden in the same call, before the
                // activity is torn down.
                finish();
                ViewUtil.hideSoftInput(this);
                break;
            // dealResults is emptied just before the check below, so the size test is always true
            // and the screen always goes back to history.
            case R.id.image_clear:
                if (searchInput != null) {
                    dealResults.clear();
                    dealAdapter.notifyDataSetChanged();
                    loadingHelper.showContent();
                    setSearchText("");
                    // setSearchText("") ran with the watcher removed, so this check does the
                    // watcher's usual switch to history.
                    if (state == STATE_SEARCHING || dealResults.size() == 0) {
                        setState(STATE_HISTORY, "");
                    }
                }
                break;
            // The field's text is submitted as is. An empty keyword only shows a toast and no
            // request goes out.
            case R.id.text_search:
                if (searchInput != null) {
                    loadingHelper.showContent();
                    String keyword = searchInput.getText().toString();
                    if (!StringUtil.isEmpty(keyword)) {
                        submitSearch(keyword);
                    } else {
                        toast(getString(R.string.enter_search_toast));
                    }
                }
                break;
            case R.id.text_classify_all:
            case R.id.text_classify_ingot:
            case R.id.text_classify_equipment:
                // These classify ids resubmit the last keyword with page 0 and the chosen type.
                submitSearch(currentKeyword);
                break;
            // R.id.text_hint is the history footer's label. It clears the list in memory and in
            // SPManager right away.
            case R.id.text_hint:
                searchHistory.clear();
                refreshHistoryVisibility();
                historyAdapter.notifyDataSetChanged();
                // An empty string is stored now. onPause will later store the empty list as JSON,
                // and it is that value that loadSearchHistory reads back.
                SPManager.getInstance(getApplicationContext()).setAllHistoryForumSearch("");
                // Simulates a tap on the search field after the history is cleared.
                searchInput.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * The order matters. Views are mapped before use, and types and the activity field are read
     * before the adapters are built. Adapters and the footer exist before history loading and
     * listener binding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the swipe layout choice is in place when the base class
        // sets up the content.
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        // Fills every @ViewMapping field. Everything below reads these views.
        ViewMappingUtil.mapViews(this, this);
        readThreadTypes();
        // Builds the adapters, popup, footer and resultList, and shows the history state.
        initViews();
        // Needs historyAdapter and footerText from initViews.
        loadSearchHistory();
        // Needs resultList and footerText, which initViews creates.
        bindListeners();
        // No request can run before the user acts, so the loading helper is ready before the first
        // searchDeals call.
        initLoadingHelper();
        // Starts the bar animation and the delayed hint panel display with its keyboard request.
        showSearchBar();
        hideSearchBar();
    }

    /**
     * Saves history on every pause, so changes made on this screen persist even if the activity is
     * later destroyed without further callbacks.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The list is serialized as a JSON array of strings. Any exception is only logged,
            // which leaves the earlier stored value in place.
            SPManager.getInstance(getApplicationContext()).setAllHistoryForumSearch(
                    GsonUtil.toJsonBuilder(searchHistory, new TypeToken<ArrayList<String>>() {
                    }.getType()));
        } catch (Exception e) {
            Log.e("ThreadSearchActivity", "" + e.getMessage());
        }
    }
}
