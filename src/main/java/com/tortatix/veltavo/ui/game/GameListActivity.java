/*
 * Shows a paged list of games that can be narrowed by platform, type, version, sort order,
 * developer, keyword and a start and end month. onCreate binds views and reads the intent extras.
 * loadFilterData then fills the three filter lists from static TGApplication fields or a fresh
 * request, prepends an 'all' entry to each and calls loadGames. loadGames picks one of three
 * request kinds from type, platformId and typeId, and every response goes through handleGameList,
 * which appends to gameList and advances currentPage. Any filter change clears gameList, resets
 * currentPage to the first page and calls loadGames again.
 */
package com.tortatix.veltavo.ui.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.ui.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.common.TGApplication;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager.ResponseListener;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.CompanyListRequest;
import com.tortatix.veltavo.net.api.GameListRequest;
import com.tortatix.veltavo.net.api.SearchRequest;
import com.tortatix.veltavo.net.api.SearchtypeListRequest;
import com.tortatix.veltavo.ui.BaseActivity;
import com.tortatix.veltavo.ui.game.adapter.GameDeveloperAdapter;
import com.tortatix.veltavo.ui.game.adapter.GameListAdapter;
import com.tortatix.veltavo.ui.game.adapter.ShowMoreAdapter;
import com.tortatix.veltavo.ui.game.bean.GameBean;
import com.tortatix.veltavo.ui.game.bean.GameListBean;
import com.tortatix.veltavo.ui.game.bean.SearchTypeList;
import com.tortatix.veltavo.ui.game.fragment.GameDetailFragment;
import com.tortatix.veltavo.ui.recommend.ui.PageHelper;
import com.tortatix.veltavo.util.DateUtils;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * 通用游戏列表
 */
public class GameListActivity extends Activity {
    /**
     * ButterKnife.bind in onCreate fills these fields, and they are null before that call, so
     * nothing may touch them earlier. The clickable ones also route to onClick.
     */
    @Bind(R.id.title_back_btn)
    ImageView backButton;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_gamesearch_btn)
    ImageView gameSearchButton;
    @Bind(R.id.refresh_listview)
    PullToRefreshListView pullToRefreshListView;
    /**
     * This field is not bound. initViews takes it from pullToRefreshListView.getRefreshableView,
     * and its header rows offset list positions from gameList indices.
     */
    ListView listView;
    @Bind(R.id.platform_tv)
    TextView platformText;
    @Bind(R.id.version_tv)
    TextView versionText;
    @Bind(R.id.type_tv)
    TextView typeText;
    @Bind(R.id.order_tv)
    TextView orderText;
    @Bind(R.id.filter_tv)
    TextView filterText;
    @Bind(R.id.search_keyword_et)
    EditText searchKeywordEditText;
    @Bind(R.id.search_input_rl)
    RelativeLayout searchInput;
    @Bind(R.id.gameactivity_top_message)
    TextView showMessage;
    @Bind(R.id.shwomore_listview)
    ListView showMoreListView;
    @Bind(R.id.shwomore_layout)
    RelativeLayout showMoreLayout;
    @Bind(R.id.layout_developer)
    RelativeLayout developerLayout;
    @Bind(R.id.developer_listview)
    ListView developerListView;
    @Bind(R.id.developer_keyword_et)
    EditText developerKeywordEditText;
    @Bind(R.id.filter_layout)
    RelativeLayout filterLayout;
    @Bind(R.id.starttime_tv)
    TextView startTimeText;
    @Bind(R.id.endtime_tv)
    TextView endTimeText;
    @Bind(R.id.confirm_tv)
    TextView confirmButton;

    /**
     * Resolved at bind time; showLoadError shows it when a list request fails.
     */
    @BindString(R.string.connection_failed)
    String networkErrorMessage;

    /**
     * One adapter serves the platform, version and type dropdowns. Each time one of them is
     * opened, it is refilled with that filter's list.
     */
    ShowMoreAdapter showMoreAdapter;
    GameListAdapter gameListAdapter;
    /**
     * Created in initLoadingHelper, after initViews. The search and filter-type requests receive
     * it, so it must exist before loadFilterData runs.
     */
    LoadingHelper loadingHelper;

    /**
     * Rebuilt on each showDatePicker call and shared by the start and end fields. onClick checks
     * it for null because no picker exists before the first one is opened.
     */
    private PageHelper datePicker;
    /**
     * List mode from the intent: 'search' selects searchWithFilter, and any other non-empty value
     * selects requestGameList.
     */
    private String type;
    /**
     * Selected filter ids, kept as strings. Null means the 'all' entry. When type is empty,
     * loadGames falls back to platformId and then to typeId.
     */
    String platformId;
    String typeId;
    String versionId;
    private String title;
    private String keyword;
    /**
     * These are the same list objects as the TGApplication static fields, so prepending the 'all'
     * entry changes them for every user of those fields.
     */
    List<GameBean> platforms;
    List<GameBean> types;
    List<GameBean> versions;
    /**
     * Accumulates every page loaded since the last reset. It is created lazily in handleGameList
     * and cleared in place, and item clicks index into it.
     */
    List<GameBean> gameList;
    List<String> developerNames;
    /**
     * Set only from the developer results list. searchWithFilter sends its id, and null sends no
     * developer.
     */
    GameBean selectedDeveloper;
    /**
     * A calendar year. It is 0 until the first picker opens and is then defaulted to the current
     * year.
     */
    int selectedYear;
    /**
     * Zero-based month, as the picker uses it, so March is 2.
     */
    int selectedMonth;
    /**
     * After confirm these hold the displayed start and end text. searchWithFilter rewrites them in
     * place to the dashed year-month form.
     */
    private String startTime;
    private String endTime;
    /**
     * Parsed parts of the date range. They keep their last parsed values when a later text can't
     * be parsed, and an endYear of 0 skips the range check.
     */
    private int startYear;
    private int endYear;
    private int startMonth;
    private int endMonth;
    /**
     * Upper bound of the picker's year range, refreshed on every showDatePicker call.
     */
    private int currentYear;
    String developerName;
    GameDeveloperAdapter developerAdapter;

    /**
     * Sets only the class and the task flags; callers add the extras that initViews reads: type,
     * platform_id, type_id, title and keyword. With CLEAR_TOP and SINGLE_TOP, an existing instance
     * in the task is brought forward and the activities above it are finished.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, GameListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * 请求类型列表成功或者缓存中找到类型列表后，添加不限的选项
     */
    final void addDefaultOptions() {
        // Expects all three TGApplication lists to be non-null. loadFilterData checks this, and
        // requestSearchTypes has just set them.
        platforms = TGApplication.gameList;
        types = TGApplication.recommendedGameList;
        versions = TGApplication.featuredGameList;
        // 平台
        GameBean platform = new GameBean();
        // Id 0 is the marker that the dropdown handlers turn back into a null filter id, and index
        // 0 makes it the first row. The contains check skips a repeat insert only if
        // GameBean.equals matches a fresh bean with id 0 and this title.
        platform.setId(0);
        platform.setTitle(getString(R.string.platform_all));
        if (!platforms.contains(platform)) {
            platforms.add(0, platform);
        }
        // 类型
        GameBean type = new GameBean();
        type.setId(0);
        type.setTitle(getString(R.string.type_all));
        if (!types.contains(type)) {
            types.add(0, type);
        }
        // 版本
        GameBean version = new GameBean();
        version.setId(0);
        version.setTitle(getString(R.string.version_all));
        if (!versions.contains(version)) {
            versions.add(0, version);
        }
    }

    /**
     * 显示日期选择器
     */
    private void showDatePicker(final TextView textView) {
        // The picker's years run from 1990 up to the current year. A selectedYear of 0, meaning
        // none was chosen yet, becomes the current year.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        if (selectedYear == 0) {
            selectedYear = currentYear;
        }

        // A fresh picker is made on every call. Its confirm button triggers confirmButton, and
        // while the picker shows, onClick answers that by reading the picker's indices.
        datePicker = new PageHelper(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirmBtn:
                        confirmButton.performClick();
                        break;
                }
            }
        });
        datePicker.buildYearItems(1990, currentYear);
        // 每次显示时都设置默认显示的年月

        // 当前显示有内容时，取当前显示的年月作为默认选择
        String date = textView.getText().toString();
        // Parses text the picker wrote earlier: the part before the year string is the year, and
        // the part between the year and month strings is the one-based month. For example, 2015,
        // the year string, 3 and the month string give selectedYear 2015 and selectedMonth 2. Text
        // without both strings keeps the previous selection.
        if (!TextUtils.isEmpty(date) && date.contains(getString(R.string.year)) && date.contains(getString(R.string.month))) {

            selectedYear = Integer.parseInt(date.split(getString(R.string.year))[0]);
            selectedMonth = Integer.parseInt(date.split(getString(R.string.year))[1].split(getString(R.string.month))[0]) - 1;
        }
        datePicker.onPageSelected(selectedYear, selectedMonth);
        // 设置月份
        datePicker.buildMonthItems(1, 12);
        datePicker.setPageSelectedListener(new PageHelper.IPageSelectedListener() {
            @Override
            public void onPageChanged(int position) {

            }

            @Override
            public void onPageSelected(int yearPosition, int monthPosition) {
                // Positions are zero-based: yearPosition 25 is 1990 + 25 = 2015, and monthPosition
                // 2 is shown as month 3. The text written here is what the parse above and
                // searchWithFilter read back.
                selectedYear = yearPosition + 1990;
                selectedMonth = monthPosition;
                // 构建日期用于页面显示
                String year = getString(R.string.format_year, yearPosition + 1990);
                String month = getString(R.string.format_month, monthPosition + 1);
                String date = year + month;
                textView.setText(date);
            }
        });
        // 显示日期控件
        datePicker.showPicker(selectedYear, selectedMonth);
    }

    /**
     * 处理游戏列表
     */
    private void handleGameList(ResultBean<GameListBean> result) {
        // 停止刷新
        if (pullToRefreshListView.isRefreshing()) {
            // All three list requests share this handler. It ends any pull animation first, so the
            // list unlocks even when the response is dropped below.
            pullToRefreshListView.onRefreshComplete();
        }
        if (gameList == null) {
            gameList = new ArrayList<GameBean>();
        }
        // A null count skips the total message, the all-loaded check and updatePullLabels, so the
        // pull labels and mode stay as they were.
        if (result.getResult().getCount() != null) {
            // 更新页面显示
            showMessage.setText(getString(R.string.showMessage,
                    result.getResult().getCount()));

            // 加载完所有数据
            if (gameList.size() >=result.getResult().getCount()) {
                // The check runs before this page is appended, so it holds only when earlier pages
                // already cover the total. This response is then dropped and currentPage stays.
                pullToRefreshListView.onRefreshComplete();
                ToastManager.getInstance(GameListActivity.this).show(
                        getString(R.string.loaded_all), true);
                return;
            }
        }
        // 构建页面显示数据
        List<GameBean> games = result.getResult().getData();
        // Appends the page. updatePullLabels then runs before currentPage is incremented, so its
        // labels use the page just loaded plus one. With 10 rows per page and a count of 23, page
        // 1 makes gameList 10 long and the next request asks for page 2. Page 3 brings it to 23,
        // so the labels switch to loaded-all and pull-up is disabled.
        gameList.addAll(games);
        if (result.getResult().getCount() != null) {
            // 更新刷新UI
            updatePullLabels(result);
        }
        // 页号增加
        currentPage++;
        // 刷新
        gameListAdapter.replaceGames(gameList);
    }

    // 每页加载条目数
    private final int pageSize = 10;
    // 初始页数
    private final int initialPage = 1;
    // 当前页数
    int currentPage = initialPage;

    // 正序排列
    private final String sortAsc = "1";
    // 倒序排列
    private final String sortDesc = "0";
    // 当前排序类型：初始为倒序
    private String orderType = sortDesc;

    /**
     * 通过筛选器条件搜索
     */
    private void searchWithFilter(String keyword) {
        // The developer is sent only as its id; with no selection the request carries null.
        String developer = null;
        if (selectedDeveloper != null)
            developer = String.valueOf(selectedDeveloper.getId());
        // 检验开始时间是否大于结束时间
        if (!TextUtils.isEmpty(startTime) && startTime.contains(getString(R.string.year)) && startTime.contains(getString(R.string.month))) {
            // Turns display text into the dashed form: 2015 with month 3 becomes '2015-03', and
            // month 11 becomes '2015-11'. The field is overwritten, so later pages reuse the
            // dashed value without parsing it again; only confirm_tv reloads the display text.
            startYear = Integer.parseInt(startTime.split(getString(R.string.year))[0]);
            startMonth = Integer.parseInt(startTime.split(getString(R.string.year))[1].split(getString(R.string.month))[0]);
            if (startMonth > 0 && startMonth < 10)
                startTime = startYear + "-0" + startMonth;
            else
                startTime = startYear + "-" + startMonth;
        }
        if (!TextUtils.isEmpty(endTime) && endTime.contains(getString(R.string.year)) && endTime.contains(getString(R.string.month))) {
            // Same conversion for the end. endYear and endMonth are what the range check and the
            // last-day calculation use.
            endYear = Integer.parseInt(endTime.split(getString(R.string.year))[0]);
            endMonth = Integer.parseInt(endTime.split(getString(R.string.year))[1].split(getString(R.string.month))[0]);
            if (endMonth > 0 && endMonth < 10)
                endTime = endYear + "-0" + endMonth;
            else
                endTime = endYear + "-" + endMonth;
        }

        // A start after the end, such as 2016-05 to 2016-03, shows a toast and sends no request.
        // An endYear of 0 means no end was ever parsed, so no check runs.
        if (endYear > 0 && (startYear > endYear || (startYear == endYear && startMonth > endMonth))) {
            ToastManager.getInstance(this).show(getString(R.string.time_error), true);
        } else {
            // The range widens to whole months. Start '2015-03' becomes '2015-03-01', and end
            // '2016-02' becomes '2016-02-29', because getActualMaximum gives the real last day of
            // that month, leap years included.
            String startDay = startTime + "-01";
            Calendar lastDay = Calendar.getInstance();
            lastDay.set(endYear, endMonth - 1, 1);
            String endDay = endTime + "-" + lastDay.getActualMaximum(Calendar.DAY_OF_MONTH);
            // An empty date field sends no date.
            if (TextUtils.isEmpty(startTime)) {
                startDay = null;
            }
            if (TextUtils.isEmpty(endTime)) {
                endDay = null;
            }
            // Keyword, filter ids, dates, order and paging all travel in one SearchRequest. A
            // failure only shows a toast.
            BaseRequest request = new SearchRequest(this, loadingHelper, keyword,
                    platformId, typeId, versionId, developer, startDay, endDay, orderType, String.valueOf(currentPage),
                    String.valueOf(pageSize))
                    .setListener(new ResponseListener<GameListBean>() {
                        @Override
                        public void onFailure(ResultBean<GameListBean> error) {
                            ToastManager.getInstance(GameListActivity.this).show(
                                    getString(R.string.mythread_loaderror), true);
                        }

                        @Override
                        public void onSuccess(ResultBean<GameListBean> result, String url, boolean fromCache,
                                              boolean isCacheValid) {
                            handleGameList(result);
                        }
                    }).setShowToast(true);
            // Every request in this class takes this step: headers are derived from the request's
            // own query and set before execute.
            request.setHeaders(request.buildHeaders(request.getQuery()));
            request.execute();
        }
    }

    /**
     * 根据游戏平台、类型进行搜索
     */
    private void searchByKeywordOrDeveloper(String platformId, String typeId) {
        // The parameters shadow the fields. The platform branch pairs the passed platformId with
        // the field typeId, the type branch pairs the passed typeId with the field platformId, and
        // both also send versionId. loadGames always passes exactly one non-empty argument, which
        // keeps request non-null at the execute step.
        BaseRequest request = null;
        if (!TextUtils.isEmpty(platformId)) {// 平台搜索
            // This branch passes no loading helper, unlike the type branch.
            request = new SearchRequest(this, null,
                    null, platformId, this.typeId, versionId, null, null, null, orderType, String.valueOf(currentPage),
                    String.valueOf(pageSize))
                    .setListener(new ResponseListener<GameListBean>() {
                        @Override
                        public void onFailure(ResultBean<GameListBean> error) {
                            showLoadError();
                        }

                        @Override
                        public void onSuccess(ResultBean<GameListBean> result, String url,
                                              boolean fromCache, boolean isCacheValid) {
                            handleGameList(result);
                        }
                    }).setShowToast(true);
        } else if (!TextUtils.isEmpty(typeId)) {// 类型搜索
            request = new SearchRequest(this, loadingHelper,
                    null, this.platformId, typeId, versionId, null, null, null, orderType, String.valueOf(currentPage),
                    String.valueOf(pageSize))
                    .setListener(new ResponseListener<GameListBean>() {
                        @Override
                        public void onFailure(ResultBean<GameListBean> error) {
                            showLoadError();
                        }

                        @Override
                        public void onSuccess(ResultBean<GameListBean> result, String url,
                                              boolean fromCache, boolean isCacheValid) {
                            handleGameList(result);
                        }
                    }).setShowToast(true);
        }
        request.setHeaders(request.buildHeaders(request.getQuery()));
        request.execute();
    }

    /**
     * 请求游戏列表
     */
    private void requestGameList(String type, String typeId, String versionId, String platformId, int plan) {
        // Pages only by currentPage. The helper is null, so no loading view shows for this
        // request.
        BaseRequest request = new GameListRequest(this, null, type, typeId, versionId, platformId, plan, currentPage)
                .setListener(new ResponseListener<GameListBean>() {
                    @Override
                    public void onFailure(ResultBean<GameListBean> error) {
                        showLoadError();
                    }

                    @Override
                    public void onSuccess(ResultBean<GameListBean> result, String url,
                                          boolean fromCache, boolean isCacheValid) {
                        handleGameList(result);
                    }
                }).setShowToast(true);
        request.setHeaders(request.buildHeaders(request.getQuery()));
        request.execute();
    }

    /**
     * 加载筛选类型数据,缓存找不到或者缓存过期后先请求网络数据
     *
     */
    final void loadFilterData() {
        // 判断如果存在数据（游戏平台、类型、版本），就不用再次请求数据
        if (TGApplication.gameList != null &&
                TGApplication.recommendedGameList != null &&
                TGApplication.featuredGameList != null) {
            // Cached filter lists are reused unless DateUtils.isMoreThanADayApart judges stale the
            // time that requestSearchTypes saved. Both paths end in addDefaultOptions and
            // loadGames, but the network path gets there only after a successful response.
            long nowTime = SPManager.getInstance(this).getNowTime();
            if (DateUtils.isMoreThanADayApart(DateUtils.currentTimeMillis(),
                    nowTime)) {
                requestSearchTypes();
            } else {
                addDefaultOptions();
                loadGames();
            }
        } else {// 为空的话重新请求数据
            // If any one of the lists is missing, all three are fetched again.
            requestSearchTypes();
        }
    }

    /**
     * 更新上下拉时的UI文字
     */
    private void updatePullLabels(ResultBean<GameListBean> result) {
        // Only handleGameList calls this, and only when the count is non-null.
        if (result == null) {
            return;
        }
        // gameList already includes the page being handled, because this runs after the append.
        if (gameList.size() >= result.getResult().getCount()) {
            // getLoadingLayoutProxy(false, true) addresses only the pull-up footer. Once all rows
            // are in, the footer shows loaded-all with no refreshing text, and the mode drops to
            // pull-down only.
            pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                    getString(R.string.loaded_all));
            pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                    getString(R.string.loaded_all));
            pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            // 设置下拉后载入、释放后载入的UI提示文字
            pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                    String.format(getString(R.string.fmt_pullUp_label),
                            currentPage + 1));
            // While rows remain, both footer labels name currentPage + 1, for example page 2 after
            // the first load. Mode BOTH turns pull-up back on if an earlier response had disabled
            // it.
            pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                    String.format(getString(R.string.fmt_loadmore_label),
                            currentPage + 1));
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 初始化加载控件
     */
    private void initLoadingHelper() {
        // Its retry click runs loadFilterData again, so a failed filter fetch can be repeated, and
        // then clears the loading state.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFilterData();
                loadingHelper.setLoading(false);
            }
        });
        // The helper is attached over the pull-to-refresh list, so pullToRefreshListView must
        // already be bound.
        loadingHelper.attachTo(LayoutInflater.from(this), pullToRefreshListView);
    }

    /**
     * 请求搜索类型
     */
    private void requestSearchTypes() {
        // Fetches the platform, type and version lists together. On failure nothing else runs, so
        // no games load until a retry.
        BaseRequest request = new SearchtypeListRequest(this, loadingHelper)
                .setListener(new ResponseListener<SearchTypeList>() {
                    @Override
                    public void onFailure(ResultBean<SearchTypeList> error) {
                        if (error != null
                                && !TextUtils.isEmpty(error
                                .getMessage())) {
                            ToastManager.getInstance(GameListActivity.this).show(error
                                    .getMessage(), true);
                        }
                    }

                    @Override
                    public void onSuccess(ResultBean<SearchTypeList> result,
                                          String url, boolean fromCache,
                                          boolean isCacheValid) {
                        SearchTypeList typeList = result.getResult();
                        // The lists are stored in the pairing that addDefaultOptions reads back:
                        // platforms in gameList, types in recommendedGameList and versions in
                        // featuredGameList.
                        TGApplication.gameList = typeList.getData().getPlatformList();
                        TGApplication.recommendedGameList = typeList.getData().getTypeList();
                        TGApplication.featuredGameList = typeList.getData().getVersionList();
                        // The saved time is what loadFilterData later compares against the current
                        // time.
                        long nowTime = DateUtils.currentTimeMillis();
                        SPManager.getInstance(GameListActivity.this).setNowTime(
                                nowTime);
                        addDefaultOptions();
                        loadGames();
                    }
                });
        request.setHeaders(request.buildHeaders(request.getQuery()));
        request.execute();
    }

    /**
     * 请求游戏列表
     */
    final void loadGames() {
        // 如果是全局搜索，搜索的标题为搜索词
        if (TextUtils.equals(type, "search")) {
            // Search mode swaps the title for the keyword box and shows the search and filter
            // buttons that initViews hides.
            titleText.setVisibility(View.GONE);
            searchInput.setVisibility(View.VISIBLE);
            gameSearchButton.setVisibility(View.VISIBLE);
            filterText.setVisibility(View.VISIBLE);
            searchWithFilter(keyword);
        } else if (!TextUtils.isEmpty(type)) {//游戏首页列表
            // Priority order is search, then list type, then platform, then type; a platform,
            // type or version picked on a list type narrows that list. When none of them is set,
            // nothing is requested.
            requestGameList(type, typeId, versionId, platformId, 10);
        } else if (!TextUtils.isEmpty(platformId)) {// 按平台搜索
            searchByKeywordOrDeveloper(platformId, null);
        } else if (!TextUtils.isEmpty(typeId)) {// 类型搜索
            searchByKeywordOrDeveloper(null, typeId);
        }
    }

    /**
     * 初始化数据
     */
    private void initViews() {
        // 确保返回按钮可见
        if (backButton != null && backButton.getVisibility() != View.VISIBLE) {
            backButton.setVisibility(View.VISIBLE);
        }
        // 游戏首页跳转过来的标题
        if (titleText != null && titleText.getVisibility() != View.VISIBLE) {
            titleText.setVisibility(View.VISIBLE);
        }
        // 隐藏搜索相关按钮
        if (gameSearchButton != null && gameSearchButton.getVisibility() == View.VISIBLE) {
            // The search and filter buttons start hidden; loadGames shows them only in search
            // mode.
            gameSearchButton.setVisibility(View.GONE);
        }
        if (filterText != null && filterText.getVisibility() == View.VISIBLE) {
            filterText.setVisibility(View.GONE);
        }

        // 获取类型及平台
        type = getIntent().getStringExtra("type"); // 此值一般为hot、new、release中的一个
        // All three extras may be absent. Which ones are set decides the title here and the
        // request that loadGames sends.
        platformId = getIntent().getStringExtra("platform_id");
        typeId = getIntent().getStringExtra("type_id");
        // Branch order matters: hot, new and release come first, then platform or type, and only
        // then search. A 'search' intent that also carries platform_id or type_id therefore never
        // reads its keyword.
        if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "hot")) {//热门网游
            titleText.setText(getString(R.string.popular_game));
            // The count message stays hidden for these three list types.
            showMessage.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "new")) {//最新网游
            titleText.setText(getString(R.string.new_game));
            showMessage.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "release")) {//即将发售
            titleText.setText(getString(R.string.release_game));
            showMessage.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(platformId) || !TextUtils.isEmpty(typeId)) {//按平台或者类型筛选
            title = getIntent().getStringExtra("title");
            titleText.setText(title);
            // 此处不用显示搜索框
        } else if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "search")) {
            keyword = getIntent().getStringExtra("keyword");
            // Shows the passed keyword in the box; title_gamesearch_btn later reads the keyword
            // back from here.
            searchKeywordEditText.setVisibility(View.VISIBLE);
            searchKeywordEditText.setText(keyword);
        }

        // 初始化上下拉刷新
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置下拉刷新时的UI文字
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
                getString(R.string.drop_to_req_more));
        // (true, false) addresses only the pull-down header, and (true, true) addresses both ends.
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
                getString(R.string.release_to_req_more));
        pullToRefreshListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(
                getString(R.string.in_req_more));

        // The inner ListView owns the adapter and the item clicks; the wrapper handles only the
        // pulls.
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(null);
        gameListAdapter = new GameListAdapter(this);
        listView.setAdapter(gameListAdapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the first page. Rows are cleared before the reload, so
                // the new first page is not appended after the old rows.
                pullToRefreshListView.setRefreshing();
                if (gameList != null) {
                    gameList.clear();
                    gameListAdapter.notifyDataSetChanged();
                }
                // 重置为初始页
                currentPage = initialPage;
                loadGames();
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sends the current value of currentPage, which handleGameList has already
                // advanced past the last loaded page.
                pullToRefreshListView.setRefreshing();
                loadGames();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ViewUtil.isFastDoubleClick()) {// 防止快速点击
                    // The pull-to-refresh list puts a header row before the data, so list position
                    // 1 is gameList index 0 when it has one.
                    GameBean game = gameList.get(position - listView.getHeaderViewsCount());
                    Intent intent = BaseActivity.createIntent(GameListActivity.this, GameDetailFragment.class);
                    intent.putExtra("game_id", game.getId());
                    startActivity(intent);
                }
            }
        });
        // Set once here; onClick only swaps the adapter's contents and the list's item listener.
        showMoreAdapter = new ShowMoreAdapter(this);
        showMoreListView.setAdapter(showMoreAdapter);
    }

    /**
     * Failure handler for requestGameList and searchByKeywordOrDeveloper. It ends any pull
     * animation so the list can be pulled again, then shows the bound connection-failed text.
     */
    final void showLoadError() {
        if (pullToRefreshListView.isRefreshing()) {
            pullToRefreshListView.onRefreshComplete();
        }
        ToastManager.getInstance(this).show(networkErrorMessage, true);
    }

    /***
     * 处理标题栏及筛选栏的点击事件
     */
    @OnClick({R.id.title_back_btn, R.id.platform_tv, R.id.version_tv, R.id.type_tv,
            R.id.order_tv, R.id.title_gamesearch_btn, R.id.filter_tv, R.id.starttime_tv,
            R.id.endtime_tv, R.id.confirm_tv})
    public void onClick(View view) {
        // The binder routes the ten ids listed in @OnClick here. The picker's confirm reaches the
        // confirm_tv case through confirmButton.performClick.
        switch (view.getId()) {
            case R.id.title_back_btn:
                if (this != null && !this.isFinishing()) {
                    finish();
                }
                break;
            case R.id.platform_tv:
                // Platform, version and type share one dropdown. Each tap toggles it, closes the
                // filter panel, loads that filter's list with its current id marked and replaces
                // the item listener, so rows always map to the list opened last.
                if (showMoreLayout.getVisibility() != View.VISIBLE) {
                    showMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    showMoreLayout.setVisibility(View.GONE);
                }
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                }
                showMoreAdapter.updateGames(platforms, platformId);
                showMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!ViewUtil.isFastDoubleClick()) {// 防止快速点击
                            // The null check runs first, so the == 0 comparison unboxes only a
                            // real id. Null or 0 marks the 'all' row and clears the filter.
                            if (platforms.get(position).getId() == null || platforms.get(position).getId() == 0) {
                                platformId = null;
                            } else {
                                platformId = String.valueOf(platforms.get(position).getId());
                            }
                            showMoreAdapter.setSelectedId(platformId);
                            // Clearing before loadGames, with currentPage reset, keeps the first
                            // page for the new filter from being appended after old rows.
                            if (gameList != null) {
                                gameList.clear();
                                gameListAdapter.replaceGames(gameList);
                            }
                            // 重置为初始页
                            currentPage = initialPage;
                            loadGames();
                            showMoreLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.version_tv:
                if (showMoreLayout.getVisibility() != View.VISIBLE) {
                    showMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    showMoreLayout.setVisibility(View.GONE);
                }
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                }
                showMoreAdapter.updateGames(versions, versionId);
                showMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!ViewUtil.isFastDoubleClick()) {// 防止快速点击
                            // Same mapping as for platforms: the 'all' row gives a null versionId.
                            if (versions.get(position).getId() == null || versions.get(position).getId() == 0) {
                                versionId = null;
                            } else {
                                versionId = String.valueOf(versions.get(position).getId());
                            }
                            showMoreAdapter.setSelectedId(versionId);
                            if (gameList != null) {
                                gameList.clear();
                                gameListAdapter.replaceGames(gameList);
                            }
                            // 重置为初始页
                            currentPage = initialPage;
                            loadGames();
                            showMoreLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.type_tv:
                if (showMoreLayout.getVisibility() != View.VISIBLE) {
                    showMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    showMoreLayout.setVisibility(View.GONE);
                }
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                }
                showMoreAdapter.updateGames(types, typeId);
                showMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!ViewUtil.isFastDoubleClick()) {// 防止快速点击
                            // Same mapping again: the 'all' row gives a null typeId.
                            if (types.get(position).getId() == null || types.get(position).getId() == 0) {
                                typeId = null;
                            } else {
                                typeId = String.valueOf(types.get(position).getId());
                            }
                            showMoreAdapter.setSelectedId(typeId);
                            if (gameList != null) {
                                gameList.clear();
                                gameListAdapter.replaceGames(gameList);
                            }
                            // 重置为初始页
                            currentPage = initialPage;
                            loadGames();
                            showMoreLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.order_tv:
                // Sorting closes both panels and toggles orderType between "0" and "1". From the
                // "0" default, the first tap sends "1".
                if (showMoreLayout.getVisibility() == View.VISIBLE) {
                    showMoreLayout.setVisibility(View.GONE);
                }
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                }
                // 切换排序的样式
                if (TextUtils.equals(sortAsc, orderType)) {
                    orderType = sortDesc;
                } else if (TextUtils.equals(sortDesc, orderType)) {
                    orderType = sortAsc;
                }
                // Unlike the dropdowns, this skips clearing an empty list. currentPage is reset
                // either way.
                if (gameList != null && gameList.size() > 0) {
                    gameList.clear();
                    gameListAdapter.replaceGames(gameList);
                }
                // 重置为初始页
                currentPage = initialPage;
                loadGames();
                break;
            case R.id.filter_tv:
                if (showMoreLayout.getVisibility() == View.VISIBLE) {
                    showMoreLayout.setVisibility(View.GONE);
                }
                // The filter panel toggles, while the developer section is only ever made visible
                // here; confirm_tv hides it.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                }
                if (developerLayout != null && developerLayout.getVisibility() != View.VISIBLE) {
                    developerLayout.setVisibility(View.VISIBLE);
                }
                // 搜索开发商
                developerKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Runs on Done, Send or Next from the keyboard, or on an Enter key-down.
                        // Returning false below leaves the action unconsumed, so the system's
                        // default handling still runs.
                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_SEND
                                || actionId == EditorInfo.IME_ACTION_NEXT
                                || (event != null
                                && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                            developerName = developerKeywordEditText.getText().toString();
                            // An empty name sends nothing, hides any earlier results and shows a
                            // toast.
                            if (!TextUtils.isEmpty(developerName)) {
                                BaseRequest request = new CompanyListRequest(GameListActivity.this, loadingHelper, developerName)
                                        .setListener(new ResponseListener<GameListBean>() {
                                            @Override
                                            public void onFailure(ResultBean<GameListBean> error) {
                                                ToastManager.getInstance(GameListActivity.this).show(
                                                        error.getMessage(), true);
                                            }

                                            @Override
                                            public void onSuccess(ResultBean<GameListBean> result, String url,
                                                                  boolean fromCache, boolean isCacheValid) {
                                                // 筛选返回的结果为空会导致此判断为true
                                                if (result == null || result.getResult() == null
                                                        || result.getResult().getData() == null
                                                        || result.getResult().getData().size() == 0) {// 无开发商
                                                    // No results show a single 'no developer' row, and
                                                    // this branch sets no item listener.
                                                    developerNames = new ArrayList<>(1);
                                                    developerNames.add(getString(R.string.no_developer));
                                                    developerAdapter = new GameDeveloperAdapter(GameListActivity.this, developerNames);
                                                    developerListView.setVisibility(View.VISIBLE);
                                                    developerListView.setAdapter(developerAdapter);
                                                } else {
                                                    // The item listener captures developers, so
                                                    // positions index the list from this response.
                                                    final List<GameBean> developers = result.getResult().getData();
                                                    developerNames = new ArrayList<>(developers.size());
                                                    for (int i = 0; i < developers.size(); i++) {
                                                        developerNames.add(developers.get(i).getTitle());
                                                    }
                                                    // 取消选择
                                                    developerNames.add(getString(R.string.cancel_developer));
                                                    // The cancel entry is appended last: with 3
                                                    // developers, rows 0 to 2 choose one and row 3
                                                    // cancels.
                                                    developerAdapter = new GameDeveloperAdapter(GameListActivity.this, developerNames);
                                                    developerListView.setVisibility(View.VISIBLE);
                                                    developerListView.setAdapter(developerAdapter);
                                                    developerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            if (!ViewUtil.isFastDoubleClick()) {
                                                                // 选择的是取消选择的条目
                                                                if (position == developerNames.size() - 1) {
                                                                    developerKeywordEditText.setText(null);
                                                                    selectedDeveloper = null;
                                                                    developerNames.clear();
                                                                    developerAdapter.setItems(developerNames);
                                                                    developerListView.setVisibility(View.GONE);
                                                                } else {
                                                                    // Picking a row stores that bean for
                                                                    // searchWithFilter and writes its title into the
                                                                    // keyword box; the list stays open.
                                                                    selectedDeveloper = developers.get(position);
                                                                    developerKeywordEditText.setText(selectedDeveloper.getTitle());
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                request.setHeaders(request.buildHeaders(request.getQuery()));
                                request.execute();
                            } else {
                                developerListView.setVisibility(View.GONE);
                                ToastManager.getInstance(GameListActivity.this).show(getString(R.string.company_not_empty), true);
                            }
                        }
                        return false;
                    }
                });
                break;
            case R.id.title_gamesearch_btn:
                if (showMoreLayout != null && showMoreLayout.getVisibility() == View.VISIBLE) {
                    showMoreLayout.setVisibility(View.GONE);
                }
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                }
                // The keyword is read from the box at tap time and saved to history only when
                // non-empty. The search itself runs even with an empty keyword.
                keyword = searchKeywordEditText.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    SPManager.getInstance(GameListActivity.this).addGameSearchHistory(GameListActivity.this, keyword);
                }
                if (gameList != null) {
                    // 清空列表
                    gameList.clear();
                    gameListAdapter.replaceGames(gameList);
                }
                // 重置为初始页
                currentPage = initialPage;
                // Calls searchWithFilter directly rather than loadGames, so a keyword search runs
                // in any list mode. Later pull-ups go through loadGames and follow type instead.
                searchWithFilter(keyword);
                break;
            // 点击筛选内联布局中的日期编辑框时弹出日期对话框
            case R.id.starttime_tv:
                // Start and end share one picker. A tap while it shows only hides it; otherwise a
                // new picker opens, bound to this field.
                if (datePicker != null && datePicker.isDialogShowing()) {
                    datePicker.hide();
                } else {
                    showDatePicker(startTimeText);
                }
                break;
            case R.id.endtime_tv:
                if (datePicker != null && datePicker.isDialogShowing()) {
                    datePicker.hide();
                } else {
                    showDatePicker(endTimeText);
                }
                break;
            // 筛选栏的确定按钮
            case R.id.confirm_tv:
                // The picker's own confirm lands here while the dialog shows. It only reapplies
                // the picker's current indices and does not search.
                if (datePicker != null && datePicker.isDialogShowing()) {
                    selectedYear = datePicker.getYearIndex();
                    selectedMonth = datePicker.getMonthIndex();
                    datePicker.onPageSelected(selectedYear, selectedMonth);
                } else {
                    if (showMoreLayout.getVisibility() == View.VISIBLE) {
                        showMoreLayout.setVisibility(View.GONE);
                    }
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        filterLayout.setVisibility(View.GONE);
                    }
                    if (developerLayout != null && developerLayout.getVisibility() == View.VISIBLE) {
                        developerLayout.setVisibility(View.GONE);
                    }
                    // Dates are taken as the displayed text, and searchWithFilter parses them.
                    // Only the search branch of loadGames reads the dates and the developer, so in
                    // other list modes this confirm just reloads the list.
                    startTime = startTimeText.getText().toString();
                    endTime = endTimeText.getText().toString();
                    developerName = developerKeywordEditText.getText().toString();
                    developerListView.setVisibility(View.GONE);
                    if (gameList != null) {
                        gameList.clear();
                        gameListAdapter.replaceGames(gameList);
                    }
                    // 重置为初始页
                    currentPage = initialPage;
                    loadGames();
                }
                break;
            // 日期控件中的确定按钮
            case R.id.confirmBtn:
                confirmButton.performClick();
                break;
        }
    }

    /**
     * The order of steps is required. bind fills the fields, initViews reads the extras and
     * creates the adapter, and initLoadingHelper makes the helper the requests use; only then does
     * loadFilterData start loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamelist_activity);
        ButterKnife.bind(this);
        // 初始化数据
        initViews();
        // 初始化加载控件
        initLoadingHelper();
        // 加载筛选类型数据
        loadFilterData();
    }
}
