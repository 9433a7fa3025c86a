/*
 * Runs a keyword search screen for forum threads that switches among four views: network results,
 * local suggestions, search history and an empty screen. Each edit of the field queries the local
 * database and posts the matches through handler to the suggestion list. The search button, a
 * history tap or a pull on the result list goes through saveHistoryAndSearch or searchThreads,
 * which send a paged request whose reply lands in notifyFirstPageSuccess or notifyFailed. Threads
 * returned there are saved to the database so later keywords can suggest them. History is read
 * from preferences in onCreate and written back as JSON in onPause, and onCreate must map views
 * and run initViews before the other setup steps.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.forum.bean.SearchThreadWrapBean;
import com.tortatix.veltavo.ui.forum.ui.adapter.ThreadSearchResultAdapter;
import com.tortatix.veltavo.ui.forum.ui.adapter.ThreadSearchResultAdapter.ViewHolder;
import com.tortatix.veltavo.ui.forum.ui.bean.SearchThread;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(R.layout.actvity_search_forum)
public class ThreadSearchActivity extends NetRequestWarpActivity implements View.OnClickListener {
    /**
     * resultAdapter and suggestAdapter are the same adapter class over different lists,
     * resultThreads and suggestThreads. All three adapters are built once in initViews around
     * their field lists, and this class only changes those lists in place and then notifies the
     * adapter.
     */
    private ThreadSearchResultAdapter resultAdapter;
    private ThreadSearchResultAdapter suggestAdapter;
    private ForumSearchHistoryAdapter historyAdapter;

    @ViewMapping(R.id.button_back)
    private ImageView backButton;

    @ViewMapping(R.id.layout_search_bar)
    private RelativeLayout searchBar;

    @ViewMapping(R.id.image_search_cancel)
    private ImageView clearImage;

    @ViewMapping(R.id.button_search)
    private TextView searchButton;

    @ViewMapping(R.id.input_keyword)
    EditText searchEditText;

    @ViewMapping(R.id.search_result_list)
    PullToRefreshListView resultListView;
    /**
     * Inner ListView of resultListView, taken from getRefreshableView in initViews and null until
     * then; its item clicks open a thread.
     */
    private ListView resultList;

    @ViewMapping(R.id.search_result_count)
    private TextView resultCount;

    @ViewMapping(R.id.list_suggest_result)
    private ListView suggestList;

    @ViewMapping(R.id.list_thread_history)
    private ListView historyList;

    @ViewMapping(R.id.div_empty_layout)
    private LinearLayout emptyLayout;

    @ViewMapping(R.id.div_loading_container)
    private FrameLayout loadingContainer;

    @ViewMapping(R.id.div_result_layout)
    private LinearLayout resultContainer;

    @ViewMapping(R.id.div_history_layout)
    LinearLayout historyContainer;

    @ViewMapping(R.id.title_history)
    private TextView historyTitleText;

    @ViewMapping(R.id.search_tip)
    private TextView searchTipText;

    /**
     * Footer row of historyList, inflated in initViews and tagged with FOOT_TAG. Its label reads
     * "clear history" or "cancel" depending on whether searchHistory has entries.
     */
    private TextView historyFooterText;
    private View historyFooter;

    private LoadingHelper loadingHelper;

    /**
     * Holds every page loaded for the current keyword. It is emptied on a new search, a pull-down
     * or a failure, and each successful page is appended to it.
     */
    ArrayList<SearchThread> resultThreads = new ArrayList<SearchThread>();
    private ArrayList<SearchThread> suggestThreads = new ArrayList<SearchThread>();

    private TextWatcher keywordWatcher;

    /**
     * Values taken by switchState, which picks the visible list from them and stores the last one
     * in state.
     */
    public static final int STATE_RESULT = 0;
    public static final int STATE_SUGGEST = 1;
    public static final int STATE_HISTORY = 2;
    public static final int STATE_EMPTY = 3;

    public static final String FOOT_TAG = "FOOT_TAG";
    /**
     * Groups search requests so searchThreads can cancel pending ones with cancelAllRequest before
     * sending a new one.
     */
    public static final String SEARCH_TAG = "SEARCH_TAG";

    /**
     * Most recent keyword first. Each insertion moves a duplicate to the front and trims the list
     * to ten entries.
     */
    ArrayList<String> searchHistory = new ArrayList<String>();

    /**
     * Starts as STATE_HISTORY, which matches the switchState call in initViews.
     */
    public int state = STATE_HISTORY;
    /**
     * Page to request next. It is reset to 0 for a new keyword or a pull-down, raised by one on a
     * pull-up, and replaced by the server's currentPage after each success.
     */
    private int pageIndex;
    private int totalPages;
    private int totalCount;
    private int pageSize = 20;
    /**
     * Last keyword handed to searchThreads; the pull-down and pull-up handlers search with it
     * again.
     */
    String keyword;

    private static final int MESSAGE_SUGGEST = 1;
    /**
     * Created with the activity on the main thread, so MESSAGE_SUGGEST is handled there. It
     * switches to the suggestion view and then fills the suggestion list from msg.obj.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_SUGGEST) {
                switchState(STATE_SUGGEST, "");
                setSearchResults((ArrayList<SearchThread>) msg.obj);
            }
        }
    };

    /**
     * Explicit intent for this activity, with no extras.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ThreadSearchActivity.class);
        return intent;
    }

    /**
     * Replaces the suggestion contents rather than appending, then hides the result views and
     * shows suggestList.
     */
    private void setSearchResults(ArrayList<SearchThread> forums) {
        suggestThreads.clear();
        suggestThreads.addAll(forums);
        suggestAdapter.notifyDataSetChanged();
        setResultVisible(false);
    }

    /**
     * INVISIBLE keeps the icon's space in the layout. Hiding it also asks for the soft keyboard,
     * so an emptied field keeps the keyboard up.
     */
    private void setClearButtonVisible(boolean isVisible) {
        if (isVisible) {
            clearImage.setVisibility(View.VISIBLE);
        } else {
            ViewUtil.showSoftInput(this);
            clearImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts a fresh search: it resets paging and the result list, records the keyword in history,
     * then requests page 0. Example: with history [a, b, c], searching "b" gives [b, a, c].
     */
    private void saveHistoryAndSearch(String keyword) {
        if (resultThreads != null) {
            pageIndex = 0;
            resultThreads.clear();
            resultAdapter.notifyDataSetChanged();
        }
        ViewUtil.hideSoftInput(this);
        loadingHelper.setLoading(false);
        searchHistory.remove(keyword);
        searchHistory.add(0, keyword);
        // The loop removes from the end so lower indexes stay valid. With 13 entries it removes
        // indexes 12, 11 and 10, leaving ten.
        if (searchHistory.size() > 10) {
            for (int i = searchHistory.size() - 1; i > 9; i--) {
                searchHistory.remove(i);
            }
        }
        updateHistoryFooter();
        historyAdapter.notifyDataSetChanged();
        searchThreads(keyword);
    }

    /**
     * Only swaps between results and suggestions. Unlike switchState, it leaves historyList,
     * emptyLayout and state untouched.
     */
    private void setResultVisible(boolean visible) {
        if (visible) {
            resultListView.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.VISIBLE);
            suggestList.setVisibility(View.GONE);
        } else {
            resultListView.setVisibility(View.GONE);
            resultContainer.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            suggestList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from afterTextChanged, so the database search runs on the calling UI thread for each
     * keystroke. The list is then passed as a message so handleMessage does the view update.
     */
    final void loadSuggestions(String keyword) {

        Log.e("getSuggestForums", keyword);
        DBInstance dbInstance = DBInstance.getInstance(getApplicationContext());
        ArrayList<SearchThread> suggestResults;
        suggestResults = (ArrayList)dbInstance.searchThreads(keyword);

        Message msg = new Message();
        msg.what = MESSAGE_SUGGEST;
        msg.obj = suggestResults;
        handler.sendMessage(msg);
    }


    /**
     * Attaches the loading and retry views inside loadingContainer. It runs after bindListeners,
     * and loadingHelper is only used from later user actions and request callbacks.
     */
    private void initLoadingHelper() {
        loadingHelper = new LoadingHelper(null);
        loadingHelper.attachTo(LayoutInflater.from(getApplicationContext()), loadingContainer);

    }

    /**
     * The "no more data" check applies only once a page has been loaded, so pageIndex 0 always
     * requests; a pull-up has already advanced pageIndex, so only a page past the last is refused.
     */
    final void searchThreads(String keyword) {
        if (pageIndex > totalPages && pageIndex != 0) {
            mToast.setCenterText(getString(R.string.common_no_more_data));
            mToast.show();
            resultListView.onRefreshComplete();
        } else {
            // Stored before sending so a later pull-down or pull-up asks for the same keyword.
            this.keyword = keyword;

            cancelAllRequest(SEARCH_TAG);

            HashMap<String,String> params = new HashMap<String, String>();
            params.put("keyword", keyword);
            params.put("pageIndex", String.valueOf(pageIndex));
            // The page size goes out as "count", always 20, and pageIndex is sent as it stands: 0
            // for a new search.
            params.put("count", String.valueOf(pageSize));
            ArrayList<String> cacheKeys = new ArrayList<String>();
            TypeToken<ResultBean<SearchThreadWrapBean>> tr = new TypeToken<ResultBean<SearchThreadWrapBean>>() {
            };
            // The reply is parsed with the TypeToken above into ResultBean<SearchThreadWrapBean>.
            // SEARCH_THREADS replies are handled in notifyFirstPageSuccess and notifyFailed below.
            addOnlyNetRequestForFirstPage(Parsing.SEARCH_THREADS, params, tr, 1, SEARCH_TAG, keyword, cacheKeys);

        }
    }

    /**
     * Replaces the in-memory history with the stored list. It needs historyAdapter and
     * historyFooterText, so it must run after initViews.
     */
    private void loadSearchHistory() {
        ArrayList<String> histories = SPManager.getInstance(getApplicationContext()).getAllHistoryForumSearch();
        searchHistory.clear();
        searchHistory.addAll(histories);
        updateHistoryFooter();
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Wires each adapter to its list and sets up the history footer. It needs the mapped views, so
     * it runs right after mapViews.
     */
    private void initViews() {
        searchEditText.setHint(getString(R.string.title_search_thread));
        resultAdapter = new ThreadSearchResultAdapter(getApplicationContext(), resultThreads);
        suggestAdapter = new ThreadSearchResultAdapter(getApplicationContext(), suggestThreads);
        historyAdapter = new ForumSearchHistoryAdapter(getApplicationContext(), searchHistory);
        suggestList.setAdapter(suggestAdapter);

        // BOTH enables pull-down, which restarts at page 0, and pull-up, which loads the next
        // page; both are handled in bindListeners.
        resultListView.setMode(PullToRefreshBase.Mode.BOTH);
        resultList = resultListView.getRefreshableView();
        resultList.setAdapter(resultAdapter);

        historyFooter = View.inflate(this, R.layout.item_history_footer, null);
        historyFooterText = (TextView) historyFooter.findViewById(R.id.text_history_clear);
        historyFooter.setTag(FOOT_TAG);
        // The footer is added before setAdapter, an order that older Android ListView versions
        // require.
        historyList.addFooterView(historyFooter);

        historyList.setAdapter(historyAdapter);
        switchState(STATE_HISTORY, "");
        resultListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.common_refreshing));
    }

    /**
     * Uses resultList and historyFooterText, so initViews must have run first.
     */
    private void bindListeners() {
        clearImage.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Focus is taken before the focus listener exists, so this first focus does not open the
        // keyboard; the focus reset posted in playEnterAnimation does that.
        searchEditText.requestFocus();

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboardDelayed((EditText) v);
                }
            }
        });
        keywordWatcher = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // Caps the field at its current width so text typed afterwards cannot widen it.
                searchEditText.setMaxWidth(searchEditText.getWidth());
                if (StringUtil.isEmpty(s.toString())) {
                    setClearButtonVisible(false);
                    // Clearing the text returns to history only from the suggestion view or when
                    // there are no results, so results from an earlier search stay on screen.
                    if (state == STATE_SUGGEST || resultThreads.size() == 0) {
                        switchState(STATE_HISTORY, "");
                    }
                } else {
                    setClearButtonVisible(true);
                    // Every non-empty edit runs a database suggestion lookup.
                    loadSuggestions(s.toString());
                }
            }
        };
        searchEditText.addTextChangedListener(keywordWatcher);

        backButton.setOnClickListener(this);
        historyFooterText.setOnClickListener(this);
        searchTipText.setOnClickListener(this);
        historyTitleText.setOnClickListener(this);

        emptyLayout.setOnClickListener(this);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ViewUtil.isFastDoubleClick()) {
                    // The footer sits at position searchHistory.size(), so this check skips it.
                    // With three entries, position 3 is the footer and is ignored.
                    if (position < searchHistory.size()) {
                        ForumSearchHistoryAdapter.ViewHolder holder = (ForumSearchHistoryAdapter.ViewHolder) view.getTag();
                        if (holder != null) {
                            // setKeyword detaches the watcher while it fills the field, so this
                            // text does not trigger a suggestion lookup.
                            setKeyword(holder.keyword);
                            saveHistoryAndSearch(holder.keyword);
                        }
                    }
                }
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ViewUtil.isFastDoubleClick()) {
                    // The thread comes from the row's ViewHolder tag, not from position. Rows
                    // without a tag or thread do nothing.
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (holder != null) {
                        if (holder.thread != null) {
                            Intent intent = ForumDetailActivity.createIntent(getActivity(), holder.thread.getTid());
                            if (intent != null) {
                                getActivity().startActivity(intent);
                                ViewUtil.hideSoftInput(getActivity());
                            }
                        }
                    }

                }
            }
        });

        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resultListView.setRefreshing(true);
                // Pull-down restarts at the first page, as a new search does, with the list
                // emptied before the request, since results are appended.
                pageIndex = 0;
                if (resultThreads != null) {
                    resultThreads.clear();
                    resultAdapter.notifyDataSetChanged();
                }
                searchThreads(keyword);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                resultListView.setRefreshing(true);
                // The next page is requested; searchThreads refuses it once it passes totalPages.
                // Example: after a reply with currentPage 3 and totalPage 3, a pull-up makes
                // pageIndex 4, and 4 > 3 shows the no-more-data toast.
                pageIndex++;
                searchThreads(keyword);
            }
        });
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a suggestion goes straight to the thread without calling searchThreads;
                // only its subject is kept as a history keyword.
                if (!ViewUtil.isFastDoubleClick()) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (holder != null) {
                        SearchThread thread = holder.thread;
                        if (thread != null) {
                            // Same move-to-front and cap-at-10 rule as saveHistoryAndSearch. The
                            // list is written to preferences in onPause.
                            searchHistory.remove(thread.getSubject());
                            searchHistory.add(0, thread.getSubject());
                            if (searchHistory.size() > 10) {
                                for (int i = searchHistory.size() - 1; i > 9; i--) {
                                    searchHistory.remove(i);
                                }
                            }
                            updateHistoryFooter();
                            historyAdapter.notifyDataSetChanged();
                            Intent intent = ForumDetailActivity.createIntent(getActivity(), holder.thread.getTid());
                            if (intent != null) {
                                getActivity().startActivity(intent);
                                ViewUtil.hideSoftInput(getActivity());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The footer reads "clear history" when there are entries and "cancel" when the list is empty.
     */
    private void updateHistoryFooter() {
        if (searchHistory.size() > 0) {
            historyFooterText.setText(getString(R.string.common_clear_history));
        } else {
            historyFooterText.setText(getString(R.string.common_cancel));
        }
    }

    public void playEnterAnimation() {

        //Search Bar
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_show_up);
        searchBar.startAnimation(animation);
        searchBar.setVisibility(View.VISIBLE);

        // Posted so it runs after the current setup finishes. Clearing and then requesting focus
        // produces a focus change that the listener from bindListeners turns into
        // showKeyboardDelayed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                searchEditText.clearFocus();
                searchEditText.requestFocus();
            }
        });

        // One Animation instance is shared by the search and back buttons.
        Animation animationAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);

        //Search Button
        searchButton.startAnimation(animationAlpha);
        animationAlpha.setStartOffset(500);
        searchButton.setVisibility(View.VISIBLE);

        //Back Button
        backButton.startAnimation(animationAlpha);
        animationAlpha.setStartOffset(500);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the visibility of all five views for the chosen state and records it. An unknown value
     * changes no views but is still stored in state.
     */
    public void switchState(int state, String text) {
        switch (state) {
            case STATE_RESULT:
                resultListView.setVisibility(View.VISIBLE);
                resultContainer.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.GONE);
                suggestList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                break;
            case STATE_SUGGEST:
                resultListView.setVisibility(View.GONE);
                resultContainer.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                suggestList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                break;
            case STATE_HISTORY:
                resultListView.setVisibility(View.GONE);
                // In history mode the result container stays visible with the hot-keywords label,
                // while the result list itself is hidden.
                resultCount.setText(getResources().getText(R.string.hot_keywords));
                resultContainer.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
                suggestList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                resultListView.setVisibility(View.GONE);
                resultContainer.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                suggestList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        this.state = state;
    }

    /**
     * The task runs on the Timer's own background thread 100 ms later, and each call creates a new
     * Timer.
     */
    public void showKeyboardDelayed(final EditText editText) {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 1);
            }
        };
        timer.schedule(task, 100);
    }

    /**
     * Does nothing if the field is not mapped yet or keyword is null. The watcher is removed
     * around setText so setting the text programmatically neither queries suggestions nor changes
     * state, and the cursor is put at the end.
     */
    public void setKeyword(String keyword) {
        if (searchEditText != null && keyword != null) {
            searchEditText.removeTextChangedListener(keywordWatcher);
            searchEditText.setText(keyword);
            searchEditText.setSelection(keyword.length());
            searchEditText.addTextChangedListener(keywordWatcher);
            if (!StringUtil.isEmpty(keyword)) {
                setClearButtonVisible(true);
            } else {
                setClearButtonVisible(false);
            }
        }
    }

    /**
     * Fades in the history container after 200 ms. It is marked visible only when the fade ends,
     * and the keyboard is requested after that.
     */
    public void showHistoryAnimation() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                historyContainer.startAnimation(animation);
            }
        }, 200);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                historyContainer.setVisibility(View.VISIBLE);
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
     * Lets the anonymous listeners reach the activity where this would refer to the listener.
     */
    public Activity getActivity() {
        return ThreadSearchActivity.this;
    }

    @Override
    public void notifyFailed(Parsing parsing, String message, boolean isFromCache, boolean isFirstPage, int currentErrorCode, Object param) {
        switch (parsing) {
            case SEARCH_THREADS:
                // The failed keyword's results are dropped and the empty view is shown with a
                // retry action. onRefreshComplete stops any pull spinner.
                resultThreads.clear();
                loadingHelper.showRetryWithListener(message, this);
                switchState(STATE_EMPTY, message);
                resultListView.onRefreshComplete();
                break;
            default:
                break;
        }
    }


    /**
     * Handles SEARCH_THREADS replies. Paging values come from the server, and the threads are
     * appended, because callers empty resultThreads before page 0. Example: with currentPage 2,
     * totalPage 5, sum 93 and 20 threads, the list grows by 20, the label shows 93, and the next
     * pull-up asks for page 3.
     */
    @Override
    public void notifyFirstPageSuccess(Parsing parsing, Object object, String tag, boolean isFromCache, boolean isOverdue, boolean hasNext, Object param) {
        switch (parsing) {
            case SEARCH_THREADS:
                loadingHelper.showContent();
                SearchThreadWrapBean bean = (SearchThreadWrapBean) object;
                pageIndex  = ((SearchThreadWrapBean) object).currentPage;
                totalPages =  ((SearchThreadWrapBean) object).totalPage;
                totalCount = ((SearchThreadWrapBean) object).sum;
                if (bean.threadList != null && bean.threadList.size() > 0) {
                    switchState(STATE_RESULT, "");
                } else {

                    switchState(STATE_EMPTY, getString(R.string.tip_no_data));
                }
                if (bean.threadList != null) {
                    resultThreads.addAll(bean.threadList);
                    // Threads seen in results come back as suggestions for later keywords.
                    final List<SearchThread> found = bean.threadList;
                    // The threads are saved on a new background thread, so the database write does
                    // not hold up this callback; found is captured as a final local for the
                    // Runnable.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DBInstance.getInstance(getApplicationContext()).saveSearchThreads(found);
                        }
                    }).start();
                }
                resultCount.setText(String.format(getResources().getString(R.string.search_result_count), totalCount));
                resultAdapter.setThreads(resultThreads);
                resultListView.onRefreshComplete();
                // Only a reply reporting page 1 scrolls the list back to the top.
                if (pageIndex == 1) {
                    resultList.setSelection(0);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                ViewUtil.hideSoftInput(this);
                break;
            // These ids run the search again for the last sent keyword.
            case R.id.tv_title_bar_back_line_one:
            case R.id.tv_title_bar_back_line_two:
            case R.id.tv_title_bar_back:
                saveHistoryAndSearch(keyword);
                break;
            case R.id.image_search_cancel:
                if (searchEditText != null) {
                    resultThreads.clear();
                    resultAdapter.setThreads(resultThreads);
                    loadingHelper
                            .showContent();
                    setKeyword("");
                    // resultThreads was just emptied, so this condition always holds here and the
                    // view returns to history.
                    if (state == STATE_SUGGEST || resultThreads.size() == 0) {
                        switchState(STATE_HISTORY, "");
                    }

                }
                break;
            case R.id.button_search:
                if (searchEditText != null) {
                    loadingHelper.showContent();
                    String newKeyword = searchEditText.getText().toString();
                    // Blank input shows a hint toast and sends no request.
                    if (!StringUtil.isEmpty(newKeyword)) {
                        saveHistoryAndSearch(newKeyword);
                    } else {
                        toast(getString(R.string.tip_input_keyword));
                    }
                }
                break;
            case R.id.text_history_clear:
                searchHistory.clear();
                updateHistoryFooter();
                historyAdapter.notifyDataSetChanged();
                // Stored history is cleared at once rather than waiting for onPause.
                SPManager.getInstance(getApplicationContext()).setAllHistoryForumSearch("");
                searchEditText.performClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate order matters: views are mapped, then adapters are built, then history is
        // loaded, then listeners are bound. The animations come last, and the focus reset inside
        // playEnterAnimation opens the keyboard.
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        ViewMappingUtil.mapViews(this, this);
        initViews();
        loadSearchHistory();
        bindListeners();
        initLoadingHelper();
        playEnterAnimation();
        showHistoryAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The history is written as a JSON ArrayList<String>. Any exception is logged and
            // swallowed, and the stored value is left as it was.
            SPManager.getInstance(getApplicationContext()).setAllHistoryForumSearch(GsonUtil.toJsonBuilder(searchHistory, new TypeToken<ArrayList<String>>(){}.getType()));
        }catch (Exception e) {
            Log.e("ThreadSearchActivity", "" + e.getMessage());
        }
    }
}
