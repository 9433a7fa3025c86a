/*
 * Forum search screen that moves between four panes: saved history, local suggestions, network
 * results, and an empty or error view. Each edit to the search text queries the local database for
 * suggestions and hands them to the handler, which switches to the suggestion pane. Submitting a
 * keyword puts it at the front of a ten-entry history and starts a network request; the success or
 * failure callback then picks the results or empty pane. switchState is the one place that sets
 * pane visibility and records currentState, which the clear paths read to decide whether to fall
 * back to history. History is read from SPManager in onCreate and written back as JSON in onPause.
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
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.GsonUtil;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.forum.bean.FavorForumWrapBean;
import com.tortatix.veltavo.ui.forum.bean.Forum;
import com.tortatix.veltavo.ui.forum.bean.SearchForum;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(value = R.layout.activity_forum_search)
public class ForumSeachActivity extends NetRequestWarpActivity implements View.OnClickListener {

    /**
     * Pane states passed to switchState and kept in currentState.
     */
    public static final int SHOW_RESULTS = 0;

    public static final int SHOW_SUGGESTIONS = 1;

    public static final int SHOW_HISTORY = 2;

    public static final int SHOW_EMPTY = 3;

    /**
     * Tag given to each new search request and used to cancel earlier ones carrying the same tag.
     */
    public static final String SEARCH_TAG_NAME = "SEARCH_TAG";

    /**
     * Set as the tag of the history list's footer view.
     */
    public static final String FOOT_TAG_NAME = "FOOT_TAG";

    /**
     * Message code the handler treats as "msg.obj holds a suggestion list".
     */
    private static final int MSG_SUGGESTIONS = 1;

    private LoadingHelper loadingHelper;

    // 当前搜索关键字
    String keyword;
    @ViewMapping(value = R.id.back_button)
    private ImageView backButton;
    // 搜索栏
    @ViewMapping(value = R.id.search_input)
    EditText searchInput;
    @ViewMapping(value = R.id.clear_button)
    private ImageView clearButton;
    // 执行按钮
    @ViewMapping(value = R.id.search_button)
    private TextView searchButton;
    // 标题栏
    @ViewMapping(value = R.id.title_bar)
    private RelativeLayout titleBar;
    // 搜索显示出来的列表
    @ViewMapping(value = R.id.result_list_view)
    private ListView resultListView;
    // 搜索联想列表
    @ViewMapping(value = R.id.suggest_list_view)
    private ListView suggestListView;
    @ViewMapping(value = R.id.history_list_view)
    private ListView historyListView;
    @ViewMapping(value = R.id.empty_view)
    private LinearLayout emptyView;
    @ViewMapping(value = R.id.loading_container)
    private FrameLayout loadingContainer;
    @ViewMapping(value = R.id.content_layout)
    LinearLayout contentLayout;
    private View footerView;
    // 底部清空记录文字
    private TextView footerText;
    // 监听器
    private TextWatcher textWatcher;
    private ForumSearchResultAdapter searchResultAdapter;
    private ForumSearchResultAdapter suggestAdapter;
    private ForumSearchHistoryAdapter historyAdapter;
    // 记住结果
    ArrayList<SearchForum> searchResults = new ArrayList<SearchForum>();
    // 单词建议
    private ArrayList<SearchForum> suggestions = new ArrayList<SearchForum>();
    // 搜索历史(最多放十条，)
    ArrayList<String> searchHistory = new ArrayList<String>();
    /**
     * Starts as SHOW_HISTORY, matching the pane initAdapters first shows; the text watcher and the
     * clear button read it.
     */
    public int currentState = SHOW_HISTORY;
    /**
     * Suggestions reach the UI only through this handler. It switches to the suggestion pane first
     * and then refills the list; messages with any other what value are ignored.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_SUGGESTIONS) {
                ForumSeachActivity.this.switchState(SHOW_SUGGESTIONS, "");
                ForumSeachActivity.this.showSuggestions((ArrayList<SearchForum>) msg.obj);
            }
        }
    };

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ForumSeachActivity.class);
        return intent;
    }

    /**
     * Hiding the clear button also asks ViewUtil to show the keyboard. INVISIBLE rather than GONE
     * keeps the button's space in the layout.
     */
    private void setClearButtonVisible(boolean visible) {
        if (visible == true) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            ViewUtil.showKeyboard(this);
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Records the keyword in history and then requests results. Removing the keyword before add(0)
     * moves a repeated keyword to the front instead of storing it twice.
     */
    private void submitSearch(String aSearch) {
        ViewUtil.hideKeyboard(this);
        loadingHelper.setLoading(false);
        // 去掉重复的搜索关键字
        searchHistory.remove(aSearch);
        // FIFO
        searchHistory.add(0, aSearch);
        // 删除项目大于10项时
        if (searchHistory.size() > 10) {
            // Removes from the tail down to index 10, so indices 0 to 9 survive; for example, 11
            // entries after the insert lose only the oldest and 10 remain.
            for (int i = searchHistory.size() - 1; i > 9; i--) {
                searchHistory.remove(i);
            }
        }
        // searchHistory is the same list object historyAdapter wraps, so the footer label and the
        // adapter are refreshed after each change.
        updateFooterText();
        historyAdapter.notifyDataSetChanged();
        // 请求结果
        searchForums(aSearch);
    }

    /**
     * 显示建议
     * 
     * @param suggests
     */
    private void showSuggestions(ArrayList<SearchForum> suggests) {
        // Refills the existing list in place rather than replacing the field, because
        // suggestAdapter holds this same list object.
        suggestions.clear();
        suggestions.addAll(suggests);
        suggestAdapter.notifyDataSetChanged();
        setResultListVisible(false);
    }

    /**
     * Toggles only the results and suggestion lists; the history and empty panes keep their
     * current visibility.
     */
    private void setResultListVisible(boolean isVisible) {
        if (isVisible) {
            resultListView.setVisibility(View.VISIBLE);
            suggestListView.setVisibility(View.GONE);
        } else {
            resultListView.setVisibility(View.GONE);
            suggestListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the database lookup synchronously on the caller, which is the text watcher, then posts
     * the list to the handler so the pane switch happens in handleMessage. Every change that
     * leaves non-empty text triggers one lookup.
     */
    final void loadSuggestions(String aSearch) {
        Log.e("getSuggestForums", aSearch);
        ArrayList<SearchForum> suggests = (ArrayList<SearchForum>) DBInstance.getInstance(getApplicationContext()).searchSuggestForums(aSearch);
        Message msg = new Message();
        msg.what = MSG_SUGGESTIONS;
        msg.obj = suggests;
        handler.sendMessage(msg);
    }

    /**
     * Has to run before any search, because submitSearch, the failure callback and the click
     * handlers all use loadingHelper.
     */
    private void initLoadingHelper() {
        loadingHelper = new LoadingHelper(null);
        loadingHelper.attachTo(LayoutInflater.from(getApplicationContext()), loadingContainer);
    }

    /**
     * Stores the keyword so the retry action and the empty-view click can submit it again. Earlier
     * requests under SEARCH_TAG_NAME are cancelled before the new one is added under that same
     * tag. The reply arrives in notifyFirstPageSuccess or notifyFailed as Parsing.FORUM_SEARCH.
     */
    private void searchForums(String key) {
        this.keyword = key;
        cancelAllRequest(SEARCH_TAG_NAME);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", key);
        // Requests page 1, typed as ResultBean<FavorForumWrapBean>; the success callback casts its
        // result to FavorForumWrapBean, and the keyword is passed along as the load tag.
        addOnlyNetRequestForFirstPage(Parsing.FORUM_SEARCH, params, new TypeToken<ResultBean<FavorForumWrapBean>>() {
        }, 1, SEARCH_TAG_NAME, key);
    }

    /**
     * Replaces the in-memory history with what SPManager stored, using clear and addAll so
     * historyAdapter keeps the same list. It needs initAdapters first, since updateFooterText uses
     * footerText and historyAdapter.
     */
    private void loadHistory() {
        ArrayList<String> arrayList = SPManager.getInstance(getApplicationContext()).getAllHistoryForumSearch();
        this.searchHistory.clear();
        this.searchHistory.addAll(arrayList);
        updateFooterText();
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Each adapter wraps one of the field lists directly, so the panes update by changing those
     * lists and then calling notifyDataSetChanged.
     */
    private void initAdapters() {
        // 初始化
        searchResultAdapter = new ForumSearchResultAdapter(getApplicationContext(), searchResults);
        suggestAdapter = new ForumSearchResultAdapter(getApplicationContext(), suggestions);
        historyAdapter = new ForumSearchHistoryAdapter(getApplicationContext(), searchHistory);
        suggestListView.setAdapter(suggestAdapter);
        resultListView.setAdapter(searchResultAdapter);
        footerView = View.inflate(this, R.layout.list_item_history_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.text);
        footerView.setTag(FOOT_TAG_NAME);
        // The footer is added before setAdapter and sits at position searchHistory.size(), a
        // position the history click handler skips.
        historyListView.addFooterView(footerView);
        historyListView.setAdapter(historyAdapter);
        switchState(SHOW_HISTORY, "");
    }

    /**
     * 监听器邦定
     */
    private void bindListeners() {
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchInput.requestFocus();
        // Gaining focus schedules the soft keyboard through showKeyboard.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    showKeyboard((EditText) v);
                }
            }
        });
        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchInput.setMaxWidth(searchInput.getWidth());
                // Non-empty text shows the clear button and loads suggestions. Empty text returns
                // to history only if suggestions were showing or there are no results, so a
                // finished result list stays visible after the field is cleared.
                if (!StringUtil.isEmpty(s.toString())) {
                    setClearButtonVisible(true);
                    loadSuggestions(s.toString());
                } else {
                    setClearButtonVisible(false);
                    if (currentState == SHOW_SUGGESTIONS || searchResults.size() == 0) {
                        switchState(SHOW_HISTORY, "");
                    }
                }
            }
        };
        searchInput.addTextChangedListener(textWatcher);
        backButton.setOnClickListener(this);
        // 底部文字点击清空历史
        footerText.setOnClickListener(this);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the history size belong to the footer, whose clicks are
                // handled by footerText instead.
                if (ViewUtil.isFastDoubleClick() || position >= searchHistory.size()) {
                    return;
                }
                // The keyword comes from the row's ViewHolder, filled in by
                // ForumSearchHistoryAdapter.getView. setSearchText fills the field without firing
                // the watcher, so no suggestion lookup runs before the search.
                ForumSearchHistoryAdapter.ViewHolder holder = (ForumSearchHistoryAdapter.ViewHolder) view.getTag();
                if (holder != null) {
                    setSearchText(holder.keyword);
                    submitSearch(holder.keyword);
                }
            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // Opens the clicked forum's subject list using the fid and title held by the row's
                // holder.
                ForumSearchResultAdapter.ViewHolder holder = (ForumSearchResultAdapter.ViewHolder) view.getTag();
                if (holder != null && holder.forum != null) {

                    Intent detailIntent = ForumSubjectListActivity.createIntent(getActivity(), holder.forum.fid,
                            holder.forum.title);
                    if (detailIntent != null) {
                        getActivity().startActivity(detailIntent);
                        ViewUtil.hideKeyboard(getActivity());
                    }
                }
            }
        });
        suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                ForumSearchResultAdapter.ViewHolder holder = (ForumSearchResultAdapter.ViewHolder) view.getTag();
                if (holder != null) {
                    SearchForum aForum = holder.forum;
                    if (aForum != null) {
                        // Rows whose ViewType is 1 do nothing on click. Other rows add their title
                        // to history with the same dedupe and ten-entry cap as submitSearch, then
                        // open the forum.
                        if (aForum.ViewType != 1) {
                            // 去掉重复的搜索关键字
                            searchHistory.remove(aForum.title);
                            // FIFO
                            searchHistory.add(0, aForum.title);

                            // 十条目录
                            if (searchHistory.size() > 10) {
                                for (int i = searchHistory.size() - 1; i > 9; i--) {
                                    searchHistory.remove(i);
                                }
                            }
                            updateFooterText();
                            historyAdapter.notifyDataSetChanged();

                            Intent detailIntent = ForumSubjectListActivity.createIntent(getActivity(),
                                    holder.forum.fid, holder.forum.title);
                            if (detailIntent != null) {
                                getActivity().startActivity(detailIntent);
                                ViewUtil.hideKeyboard(getActivity());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The footer doubles as the clear-history control, so its label depends on whether any entries
     * exist.
     */
    private void updateFooterText() {
        if (searchHistory.size() > 0) {
            footerText.setText(getString(R.string.clear_all_record));
        } else {
            footerText.setText(getString(R.string.no_record));
        }
    }

    /**
     * Maps each Forum through SearchForum.reverseForum in order; the only caller passes a list it
     * has already checked is non-null.
     */
    public ArrayList<SearchForum> convertForums(ArrayList<Forum> forums) {
        ArrayList<SearchForum> convertResults = new ArrayList<SearchForum>();
        for (Forum forum : forums) {
            convertResults.add(SearchForum.reverseForum(forum));
        }
        return convertResults;
    }

    // 开始动画
    public void playEnterAnimation() {
        Animation enterTitleBarAnimation = AnimationUtils.loadAnimation(this, R.anim.enter_titlebar_anim);
        titleBar.startAnimation(enterTitleBarAnimation);
        titleBar.setVisibility(View.VISIBLE);
        // Clearing focus and requesting it again on a later pass makes onFocusChange fire with
        // hasFocus true, which schedules the keyboard.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                searchInput.clearFocus();
                searchInput.requestFocus();
            }
        });
        // The same Animation object is started on both the search button and the back button.
        Animation buttonEnterAnim = AnimationUtils.loadAnimation(this, R.anim.enter_logodelay_anim);
        // 设置启动动画
        searchButton.startAnimation(buttonEnterAnim);
        buttonEnterAnim.setStartOffset(500);
        searchButton.setVisibility(View.VISIBLE);
        // 设置启动动画
        backButton.startAnimation(buttonEnterAnim);
        buttonEnterAnim.setStartOffset(500);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * For the four known states, shows exactly one pane and hides the rest. An unknown value
     * changes no visibility but is still stored in currentState.
     */
    public void switchState(int searchState, String message) {
        switch (searchState) {
            case SHOW_RESULTS:
                this.resultListView.setVisibility(View.VISIBLE);
                this.historyListView.setVisibility(View.GONE);
                this.suggestListView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.GONE);
                break;
            case SHOW_SUGGESTIONS:
                this.resultListView.setVisibility(View.GONE);
                this.historyListView.setVisibility(View.GONE);
                this.suggestListView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                break;
            case SHOW_HISTORY:
                this.resultListView.setVisibility(View.GONE);
                this.historyListView.setVisibility(View.VISIBLE);
                this.suggestListView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.GONE);
                break;
            case SHOW_EMPTY:
                this.resultListView.setVisibility(View.GONE);
                this.historyListView.setVisibility(View.GONE);
                this.suggestListView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
                break;
        }
        this.currentState = searchState;
    }

    /**
     * The keyboard request runs 100 ms later on the Timer's own thread, not on the thread that
     * called this method.
     */
    public void showKeyboard(final EditText searchInput) {
        Timer timer = new Timer();
        TimerTask keyboardTask = new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager) searchInput.getContext().getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(
                        searchInput, 1);
            }
        };
        timer.schedule(keyboardTask, 100);
    }

    /**
     * Detaching textWatcher around setText keeps text set from code from triggering suggestion
     * lookups or pane switches. The cursor is placed at the end. A null text or an unbound field
     * does nothing.
     */
    public void setSearchText(String text) {
        if (searchInput != null && text != null) {
            searchInput.removeTextChangedListener(textWatcher);
            searchInput.setText(text);
            searchInput.setSelection(text.length());
            searchInput.addTextChangedListener(textWatcher);
            if (!StringUtil.isEmpty(text)) {
                setClearButtonVisible(true);
            } else {
                setClearButtonVisible(false);
            }
        }
    }

    /**
     * 内容区域动画
     */
    public void playExitAnimation() {
        // After a 200 ms delay the content layout plays the animation; when it ends, the layout is
        // made visible and the keyboard is shown on the next message-loop pass.
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.enter_logodelay_anim);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                contentLayout.startAnimation(anim);
            }
        }, 200);
        // 启动动画监听器
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                contentLayout.setVisibility(View.VISIBLE);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtil.showKeyboard(getActivity());
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * Lets the anonymous listeners and runnables refer to this activity.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * 失败通知
     */
    @Override
    public void notifyFailed(Parsing parsing, String errMsg, boolean isSkipRetry, boolean isSkipNative, int errCode,
                                Object tag) {

        // For FORUM_SEARCH failures, results are cleared and the loading helper offers a retry
        // that resubmits the stored keyword. Failures for other parsing types are ignored.
        switch (parsing) {
            case FORUM_SEARCH:
                searchResults.clear();
                this.loadingHelper.showRetryWithListener(errMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitSearch(keyword);
                    }
                });
                switchState(SHOW_EMPTY, errMsg);
                break;
        }
    }

    /**
     * 成功通知
     */
    @Override
    public void notifyFirstPageSuccess(Parsing parsing, Object result, String source, boolean isReload,
                                          boolean isCache, boolean isAll, Object loadTag) {
        // Results are cleared on every success, so an empty reply leaves the result list empty
        // under SHOW_EMPTY. notifyDataSetChanged runs in both branches.
        switch (parsing) {
            case FORUM_SEARCH: {
                searchResults.clear();
                loadingHelper.showContent();
                FavorForumWrapBean favorForumWrapBean = (FavorForumWrapBean) result;
                if (favorForumWrapBean.forums != null && favorForumWrapBean.forums.size() > 0) {
                    searchResults.addAll(convertForums(favorForumWrapBean.forums));
                    switchState(SHOW_RESULTS, "");
                } else {
                    switchState(SHOW_EMPTY, getString(R.string.no_result));
                }
                searchResultAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; footerText's id is R.id.text.
        switch (v.getId()) {

            case R.id.back_button:
                finish();
                ViewUtil.hideKeyboard(this);
                break;
            case R.id.clear_button:
                if (searchInput != null) {
                    loadingHelper.showContent();
                    setSearchText("");
                    // Uses the same fallback rule as the text watcher: return to history only from
                    // suggestions or when no results exist.
                    if (currentState == SHOW_SUGGESTIONS || searchResults.size() == 0) {
                        switchState(SHOW_HISTORY, "");
                    }
                }
                break;
            case R.id.search_button:
                if (searchInput != null) {
                    loadingHelper.showContent();
                    String searchText = searchInput.getText().toString();
                    // Empty input shows a toast instead of searching.
                    if (!StringUtil.isEmpty(searchText)) {
                        submitSearch(searchText);
                    } else {
                        toast(getString(R.string.search_alert));
                    }
                }
                break;
            case R.id.empty_view:
                submitSearch(keyword);
                break;
            case R.id.text:
                // Empties the in-memory history, refreshes the footer and adapter, and overwrites
                // the stored history in SPManager with an empty string.
                searchHistory.clear();
                updateFooterText();
                historyAdapter.notifyDataSetChanged();
                SPManager.getInstance(getApplicationContext()).setAllHistoryForumSearch("");
                searchInput.performClick();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. Views must be mapped before initAdapters uses them, and the
        // adapters and footer must exist before loadHistory and bindListeners touch them.
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        ViewMappingUtil.mapViews(this, this);
        initAdapters();
        loadHistory();
        bindListeners();
        initLoadingHelper();
        playEnterAnimation();
        playExitAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Saves the history as a JSON array of strings on every pause, the counterpart of
            // loadHistory; a failure is only logged.
            SPManager.getInstance(getApplicationContext()).setAllHistoryForumSearch(
                    GsonUtil.toJsonBuilder(searchHistory, new TypeToken<ArrayList<String>>() {
                    }.getType()));
        } catch (Exception e) {
            Log.e("ForumSeachActivity", "" + e.getMessage());
        }
    }
}
