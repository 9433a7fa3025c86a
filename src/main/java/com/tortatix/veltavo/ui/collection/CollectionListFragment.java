/*
 * Shows one list of a user's favourites, either news items (LEFT) or forum threads (RIGHT), as
 * picked by the Which argument. When logged in, pages come from the server: news pages are fetched
 * by a lastId cursor and threads by a page number, and replies return through notifySuccess and
 * notifyFailed keyed by the Parsing value. When logged out, LoadLocalDataTask reads the whole list
 * once from the local database and pull gestures stay off. A long-press opens a confirm dialog,
 * whose listener removes the entry on the server or in the database. Event-bus messages only set
 * needUpdate, and onResume then refreshes, or closes the activity if the login state has changed.
 */
package com.tortatix.veltavo.ui.collection;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.CollectRequest;
import com.tortatix.veltavo.net.api.CollectionRequest;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.collection.bean.CollectionBean;
import com.tortatix.veltavo.ui.forum.ui.ForumDetailActivity;
import com.tortatix.veltavo.ui.my.stat.SettingStatisticsManager;
import com.tortatix.veltavo.ui.recommend.bean.NewsBean;
import com.tortatix.veltavo.ui.recommend.ui.NewsDetailActivity;
import com.tortatix.veltavo.ui.subscribe.ui.SubScribeDetailAdapter;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.ui.user.profile.bean.Subject;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import veltavo.tortatix.com.customview.CustomDialog;
import veltavo.tortatix.com.customview.CustomDialog$Builder;
import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(R.layout.refresh_listview)
public class CollectionListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnRefreshListener2<ListView>
{

    public final static String ARG_WHICH = "arg_which";

    private final static int PAGE_SIZE = 10;
    private final static String LIST_TAG = CollectionListFragment.class.getName() + "_list";
    /**
     * This tag is shared with ForumRemoveConfirmListener so that onDestroyView can cancel pending
     * removals.
     */
    final static String REMOVE_TAG = CollectionListFragment.class.getName() + "_remove";
    /**
     * Set from the arguments in onActivityCreated, and every later switch reads it.
     */
    Which which;
    @ViewMapping(R.id.listView)
    private PullToRefreshListView listView;
    SubScribeDetailAdapter newsAdapter;
    ThreadListAdapter threadAdapter;
    ArrayList<NewsBean> newsList = new ArrayList<NewsBean>();
    List<Subject> forumList = new ArrayList<Subject>();
    /**
     * The selected items are set by a long-press and then read by the dialog listeners;
     * NewsRemoveListener passes selectedNews back as the tag of the success callback.
     */
    NewsBean selectedNews;
    Subject selectedSubject;
    /**
     * Captured once in onActivityCreated; onResume compares it with the live login state.
     */
    boolean loggedIn;
    LoadingHelper loadingHelper;
    private CustomDialog removeNewsDialog;
    private CustomDialog removeForumDialog;
    /**
     * Zero means the first news page; after each non-empty reply it holds the timeline of the last
     * news item.
     */
    private long lastId;
    /**
     * The next thread page to request. It is reset to 1 by a refresh and increased after each
     * successful thread reply.
     */
    private int page;
    /**
     * Set by event-bus messages and cleared in onResume, which performs the deferred refresh.
     */
    private boolean needUpdate;

    public static CollectionListFragment newInstance(Which which)
    {
        CollectionListFragment fragment = new CollectionListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_WHICH, which);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initAdapter()
    {
        // Logged-out lists come entirely from the database in one read, so pull-to-refresh
        // gestures are switched off.
        listView.setMode(loggedIn ? Mode.BOTH : Mode.DISABLED);
        switch (which)
        {
            case LEFT:
            {
                newsAdapter = new SubScribeDetailAdapter(activity, false);
                newsAdapter.setNewsBeans(newsList);
                listView.setAdapter(newsAdapter);
                break;
            }
            default:
            {
                threadAdapter = new ThreadListAdapter(activity, forumList);
                listView.setAdapter(threadAdapter);
                break;
            }
        }
        // The helper wraps the list with loading, retry and empty views; RetryClickListener
        // reloads only when logged in.
        loadingHelper = new LoadingHelper(new RetryClickListener(this));
        loadingHelper.attachTo(LayoutInflater.from(activity), listView);
        loadingHelper.setLoading(false);
    }

    private void setListeners()
    {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);
    }

    private void loadNextPage()
    {
        // The next page is simply a load with the current cursor values; lastId and page already
        // point past the rows shown.
        loadData();
    }

    private void loadData()
    {
        if (loggedIn)
        {
            LogUtils.debug(LIST_TAG, "search start------->" + System.currentTimeMillis());
            HashMap<String, String> params = new HashMap<String, String>();
            Downloader.getInstance(activity).addCommonParams(params);
            switch (which)
            {
                case LEFT:
                {
                    // News favourites are requested with the lastId cursor and the page size, and
                    // the headers are signed with the query and the user's token.
                    BaseRequest request = new CollectionRequest(getActivity(), String.valueOf(lastId), String.valueOf(PAGE_SIZE)).setListener(new NewsFavListListener(this));
                    request.setHeaders(request.buildSignedHeaders(request.getQuery(), UserManager.getInstance(getActivity()).getUser().getToken())).execute();
                    break;
                }
                default:
                {
                    params.put("count", String.valueOf(PAGE_SIZE));
                    params.put("page", String.valueOf(page));
                    // Tagged with LIST_TAG so that onDestroyView can cancel it.
                    addRequest(Parsing.FORUM_THREAD_FAV_LIST, params, new ForumThreadFavListType(this), 1, LIST_TAG, LIST_TAG);
                    break;
                }
            }

        }
        else
        {
            // Logged out, the list is read from the local database off the main thread.
            new LoadLocalDataTask(this).execute();
        }
    }

    private void showRemoveNewsDialog()
    {
        removeNewsDialog = new CustomDialog$Builder(activity).setMessage(String.format(getString(R.string.confirm_del), selectedNews.title))
                .setPositiveButton(getString(R.string.delete), new NewsRemoveConfirmListener(this))
                .setNegativeButton(getString(R.string.quit), null)
                .create();
        removeNewsDialog.show();
    }

    final void removeNews()
    {
        // The progress shown here is hidden in notifySuccess, or in notifyFailed's default branch.
        showLoading(getString(R.string.in_progress));
        BaseRequest request = new CollectRequest(getActivity(), loggedIn, selectedNews.news_id).setListener(new NewsRemoveListener(this));
        request.setHeaders(request.buildSignedHeaders(request.getQuery(), UserManager.getInstance(getActivity()).getUser().getToken())).execute();
    }

    final void dismissRemoveNewsDialog()
    {
        if (removeNewsDialog != null)
        {
            removeNewsDialog.dismiss();
        }
    }

    private void showRemoveForumDialog()
    {
        removeForumDialog = new CustomDialog$Builder(activity).setMessage(String.format(getString(R.string.confirm_del), selectedSubject.getSubject()))
                .setPositiveButton(getString(R.string.delete), new ForumRemoveConfirmListener(this))
                .setNegativeButton(getString(R.string.quit), null)
                .create();
        removeForumDialog.show();
    }

    final void dismissRemoveForumDialog()
    {
        if (removeForumDialog != null)
        {
            removeForumDialog.dismiss();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        // Resetting both cursors makes the next reply replace the list rather than append to it.
        lastId = 0;
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        loadNextPage();
    }

    public void reload()
    {
        lastId = 0;
        page = 1;
        loadData();
    }

    public void scrollToTop()
    {
        listView.getRefreshableView().smoothScrollToPosition(0);
    }

    @Override
    public void notifyFailed(Parsing parsing, String tips, boolean cache, boolean first, int code, Object data)
    {
        switch (code)
        {
            // Code -4 shows the network-error toast. Code -3 picks the first-load or load-more
            // message by lastId. Any message from the server is shown as well.
            case -4:
            {
                this.showToast(this.getString(R.string.toast_neterror));
                break;
            }
            case -3:
            {
                this.showToast(lastId == 0 ? this.getString(R.string.toast_getcollectfail) : this.getString(R.string.toast_getmorecollectfail));
                break;
            }
            default:
            {
                break;
            }
        }
        if (!StringUtil.isEmpty(tips))
        {
            this.showToast(tips);
        }
        switch (parsing)
        {
            case NEWS_FAV_LIST:
            {
                // The retry view appears only when a first-page load fails with nothing already
                // shown, so a failed load-more keeps the existing rows.
                if (lastId == 0 && newsList.isEmpty())
                {
                    loadingHelper.showRetryWithCode(getString(R.string.click_retry), code);
                }
                listView.onRefreshComplete();
                break;
            }
            case FORUM_THREAD_FAV_LIST:
            {
                if (page == 1 && forumList.isEmpty())
                {
                    loadingHelper.showRetryWithCode(getString(R.string.click_retry), code);
                }
                listView.onRefreshComplete();
                break;
            }
            default:
            {
                // This covers removal failures: it hides the progress dialog opened when the
                // removal started.
                hideLoading();
                break;
            }
        }

    }

    @Override
    public void notifySuccess(Parsing parsing, Object result, String message, boolean hasLocalData, boolean dataFromNet, Object tag)
    {
        switch (parsing)
        {
            case NEWS_FAV_LIST:
            {
                CollectionBean bean = (CollectionBean) result;
                // An empty first page shows the "no favourites" view and leaves early, before the
                // mode change below. An empty later page falls through, with its size 0 below
                // PAGE_SIZE.
                if (bean == null || bean.getNewsList().isEmpty())
                {
                    if (lastId == 0)
                    {
                        loadingHelper.showRetry(getString(R.string.no_collect_news));
                        listView.onRefreshComplete();
                        break;
                    }
                }
                else
                {
                    // A zero lastId means a refresh, so the list is replaced; any other value
                    // means a load-more, so the new rows are appended.
                    if (lastId == 0)
                    {
                        newsList.clear();
                        newsList.addAll(bean.getNewsList());
                        newsAdapter.setNewsBeans(newsList);
                    }
                    else
                    {
                        newsList.addAll(bean.getNewsList());
                    }
                    // The next page starts before the last favourite listed.
                    lastId = Long.parseLong(newsList.get(newsList.size() - 1).timeline);
                    newsAdapter.notifyDataSetChanged();
                }
                // A short page ends paging: 10 rows keep BOTH, while 7 rows switch to
                // PULL_FROM_START and turn off pull-up.
                listView.setMode(bean != null && bean.getNewsList() != null && bean.getNewsList().size() < PAGE_SIZE ? Mode.PULL_FROM_START : Mode.BOTH);
                loadingHelper.showContent();
                listView.onRefreshComplete();
                break;
            }
            case NEWS_FAV_REMOVE:
            {
                showToast(this.getString(R.string.delete_success));
                // The tag is the NewsBean that was removed, and it is taken out of the list by
                // equals.
                newsList.remove(tag);
                newsAdapter.notifyDataSetChanged();
                hideLoading();
                if (newsList.isEmpty())
                {
                    loadingHelper.showRetry(getString(R.string.no_collect_news));
                }
                SettingStatisticsManager.getInstance(activity).decrementAttention();
                // Puts the list back into its refreshing state after the removal.
                listView.setRefreshing();
                break;
            }
            case FORUM_THREAD_FAV_LIST:
            {
                List<Subject> list = (List<Subject>) result;
                LogUtils.debug(LIST_TAG, "search end------->" + System.currentTimeMillis());
                // Page 1 replaces the list and the empty case stops early; later pages only
                // append.
                if (page == 1)
                {
                    if (list == null || list.isEmpty())
                    {
                        loadingHelper.showRetry(getString(R.string.no_collect_thread));
                        listView.onRefreshComplete();
                        break;
                    }
                    forumList.clear();
                    loadingHelper.showContent();
                }
                // Example: page 1 returns 10 rows, so page becomes 2 and the mode stays BOTH; page
                // 2 then returns 4 rows, so page becomes 3 and pull-up is turned off.
                page++;
                if (list != null)
                {
                    forumList.addAll(list);
                }
                threadAdapter.notifyDataSetChanged();
                listView.setMode(list == null || list.size() < PAGE_SIZE ? Mode.PULL_FROM_START : Mode.BOTH);
                listView.onRefreshComplete();
                break;
            }
            case FORUM_THREAD_FAV_REMOVE:
            {
                showToast(this.getString(R.string.delete_success));
                forumList.remove(tag);
                threadAdapter.notifyDataSetChanged();
                hideLoading();
                if (forumList.isEmpty())
                {
                    loadingHelper.showRetry(getString(R.string.no_collect_thread));
                }
                SettingStatisticsManager.getInstance(activity).decrementAttention();
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Registration errors, such as registering twice, are printed and do not abort setup.
        try
        {
            EventBus.getDefault().register(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Both which and loggedIn must be read before initAdapter, since it switches on both;
        // reload then performs the first load.
        which = (Which) getArguments().getSerializable(ARG_WHICH);
        loggedIn = UserManager.getInstance(activity).isLoggedIn();
        initAdapter();
        setListeners();
        reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return ViewMappingUtil.inflateView(this, activity, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        try
        {
            EventBus.getDefault().unregister(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Both tags are cancelled so that no reply lands on a fragment whose views are gone.
        cancelAllRequest(LIST_TAG);
        cancelAllRequest(REMOVE_TAG);
    }

    /**
     * EventBus calls this method on the main thread because of its name. The event only sets a
     * flag, and the list reloads in onResume.
     */
    public void onEventMainThread(ActionEvent actionEvent)
    {
        switch (actionEvent.getType())
        {
            case COLLECTION_NEWS_NEED_UPDATE:
            {
                if (which == Which.LEFT)
                {
                    needUpdate = true;
                }
                break;
            }
            case COLLECTION_FORUM_NEED_UPDATE:
            {
                if (which == Which.RIGHT)
                {
                    needUpdate = true;
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!ViewUtil.isFastClick())
        {
            // The pull-to-refresh list adds header views, so positions are shifted; for example,
            // with one header, position 1 becomes index 0.
            int index = position - listView.getRefreshableView().getHeaderViewsCount();
            switch (which)
            {
                case LEFT:
                {
                    NewsBean newsBean = newsList.get(index);
                    startActivity(NewsDetailActivity.createIntent(activity, newsBean.news_id, newsBean.tagid));
                    break;
                }
                default:
                {
                    Subject subject = forumList.get(index);
                    startActivity(ForumDetailActivity.createIntent(activity, String.valueOf(subject.getTid())));
                    break;
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        int index = position - listView.getRefreshableView().getHeaderViewsCount();
        switch (which)
        {
            case LEFT:
            {
                selectedNews = newsList.get(index);
                showRemoveNewsDialog();
                break;
            }
            default:
            {
                selectedSubject = forumList.get(index);
                showRemoveForumDialog();
                break;
            }
        }
        // Returning true consumes the long-press, so no item click follows it.
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A login or logout since creation means the list came from the other source, so the whole
        // screen is closed instead.
        if (UserManager.getInstance(activity).isLoggedIn() != loggedIn)
        {
            activity.finish();
        }
        else if (needUpdate)
        {
            needUpdate = false;
            if (loggedIn)
            {
                listView.setRefreshing();
            }
            else
            {
                loadingHelper.setLoading(false);
                new LoadLocalDataTask(this).execute();
            }
        }
    }

    /**
     * Static, holding an explicit fragment reference; the raw List is either NewsBean or Subject,
     * depending on which.
     */
    static class LoadLocalDataTask extends AsyncTask<Void, Integer, List>
    {
        final CollectionListFragment fragment;

        LoadLocalDataTask(CollectionListFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        protected List doInBackground(Void... params)
        {
            List result = null;
            switch (fragment.which)
            {
                case LEFT:
                {
                    result = DBInstance.getInstance(fragment.activity).getNewsList();
                    break;
                }
                default:
                {
                    result = DBInstance.getInstance(fragment.activity).getSubjectList();
                    break;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List result)
        {
            super.onPostExecute(result);
            // The fragment may have been detached while the database read was running, so the
            // views are not touched in that case.
            if (!fragment.isAdded())
            {
                return;
            }
            if (result.isEmpty())
            {
                fragment.loadingHelper.showRetry(fragment.getString(R.string.no_collect));
            }
            else
            {
                switch (fragment.which)
                {
                    case LEFT:
                    {
                        fragment.newsList.clear();
                        fragment.newsList.addAll(result);
                        fragment.newsAdapter.notifyDataSetChanged();
                        break;
                    }
                    default:
                    {
                        fragment.forumList.clear();
                        fragment.forumList.addAll(result);
                        fragment.threadAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                fragment.loadingHelper.showContent();
            }
        }
    }

    /**
     * LEFT selects news favourites and RIGHT selects forum-thread favourites.
     */
    public static enum Which
    {
        LEFT, RIGHT
    }

}
