/*
 * Lists the user's favorite forums. When a user is logged in they come from the server, through
 * cache and network requests whose answers return in the notify callbacks; otherwise they come
 * from the local database. The static showingLocalData flag records which source the list
 * currently holds, and onResume reloads from the other source when it disagrees with the login
 * state. Pull-down reloads the first page, and pull-up appends the next page keyed by the last
 * item's timeLine. A long press deletes a favorite, either directly in the database or through a
 * delete request. onActivityCreated must build the list view before the long-click listener and
 * the loading helper before initData, because the later steps use both.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.forum.bean.FavorForumWrapBean;
import com.tortatix.veltavo.ui.forum.bean.Forum;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import veltavo.tortatix.com.customview.CustomDialog;
import veltavo.tortatix.com.customview.CustomDialog$Builder;
import veltavo.tortatix.com.customview.ui.LoadingHelper;
import veltavo.tortatix.com.customview.ui.LoadingMarkorView;

public class ForumCategoryFavorFragment extends BaseFragment{
    private ListView listView;
    @ViewMapping(R.id.plv_forum_category)
    PullToRefreshListView refreshListView;
    ForumFavorAdapter favorAdapter;
    LoadingHelper loadingHelper;

    /**
     * Backing list shared by reference with favorAdapter through setData. Every load mutates it in
     * place and then calls notifyDataSetChanged, so reassigning the field would leave the adapter
     * showing a stale list.
     */
    ArrayList<Forum> forums = new ArrayList<Forum>();
    /**
     * Static, so every instance of this fragment shares one value. It is true while forums came
     * from the database, and false as soon as a cache or network load of the favorites has been
     * issued.
     */
    public static boolean showingLocalData= true;

    public static ForumCategoryFavorFragment newInstance() {
        ForumCategoryFavorFragment categoryFavorsFragment = new ForumCategoryFavorFragment();
        return categoryFavorsFragment;
    }

    /**
     * Logged in, it asks for the cached first page, whose outcome arrives through the notify
     * callbacks. Logged out, it reads the database immediately.
     */
    private void initData() {
        if(UserManager.getInstance(activity).isLoggedIn()){
            requestCache();

            // The stored flag is false after the last server load returned forums, so the
            // favorites tab can be announced before this cache request answers.
            if (!SPManager.getInstance(activity).isForumCategoryFavorEmpty()) {
                //至少不是empty, 还不知道是否有favor forum. 但至少不是empty
                EventBus.getDefault().post(new ActionEvent<Object>(ActionType.SHOW_FAV_FRAGMENT));
            }

        }else {
            loadFromDb();
        }
    }

    private void initListView() {
        listView = refreshListView.getRefreshableView();
        // A transparent cache hint keeps the list from painting a solid background behind rows
        // while it scrolls.
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from whichever source matches the current login state, so the
                // list never mixes server and database rows after a refresh.
                if(UserManager.getInstance(activity).isLoggedIn()){
                    requestNet();
                }else {
                    loadFromDb();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(UserManager.getInstance(activity).isLoggedIn()){
                    loadMore();
                }else {
                    loadMoreFromDb();
                }
            }
        });
        refreshListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading));

        favorAdapter = new ForumFavorAdapter(activity);
        favorAdapter.setData(forums);
        listView.setAdapter(favorAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!ViewUtil.isFastDoubleClick()){
                    // The holder comes from the tag set in ForumFavorAdapter.getView, so its forum
                    // is the row's item without looking it up by position.
                    ForumFavorAdapter.FavorViewHolder holder = (ForumFavorAdapter.FavorViewHolder) view.getTag();
                    if(holder != null){
                        Intent intent = ForumSubjectListActivity.createIntent(activity, holder.forum.fid, holder.forum.title);
                        if (intent != null){
                            activity.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    private void initLongClickListener(){
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ForumFavorAdapter.FavorViewHolder holder = (ForumFavorAdapter.FavorViewHolder) view.getTag();
                if(holder == null){
                    // Returning false leaves the press unconsumed when the row has no bound forum.
                    // Returning true below keeps the item-click handler from also firing.
                    return false;
                }
                final Forum forum = holder.forum;
                if(forum == null){
                    return false;
                }

                CustomDialog dialog = new CustomDialog$Builder(activity)
                        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(isActivityAlive()){
                                    loadingView.show(activity);
                                }

                                // For a database-backed list the row is deleted and removed at
                                // once. For a server list, deleteFavor only sends a request, and
                                // the row is removed later in notifySuccess.
                                if(showingLocalData){
                                    if(DBInstance.getInstance(activity).deleteFavorForum(forum.fid)){
                                        forums.remove(forum);
                                        favorAdapter.notifyDataSetChanged();
                                        loadingView.dismiss();
                                        // Removing the last row switches the screen to the empty
                                        // state.
                                        if(forums.size() == 0){
                                            loadingHelper.showEmptyWithIcon(getString(R.string.msg_post_category_favorite_empty),
                                                    activity.getResources().getDrawable(R.drawable.loading_empty_favor_channel), getString(R.string.click_to_add));
                                        }
                                    }
                                }else {
                                    deleteFavor(forum);
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setMessage(getString(R.string.is_delete_favor)).create();
                if(isActivityAlive()){
                    dialog.show();
                }
                return true;
            }
        });
    }

    public void deleteFavor(Forum forum){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fid", forum.fid);
        // The forum travels as the request's extra data, so notifySuccess can cast it back and
        // remove exactly that row.
        addRequest(Parsing.FORUM_FAVAR_DELETE, params, new TypeToken<ResultBean>(){}, 1, null, forum);
    }

    @Override
    public void refresh() {
        super.refresh();
        // listView is only set in initListView, so this guards refresh calls made before
        // onActivityCreated has run.
        if(listView != null){
            refreshListView.setRefreshing();
        }
    }

    public void requestCache(){
        // The flag is cleared before the answer arrives, so onResume already treats the list as
        // server data while the request is in flight.
        showingLocalData = false;
        addOnlyCacheRequest(Parsing.FORUM_CATEGORY_FAVOR, new HashMap<String, String>(), new TypeToken<ResultBean<FavorForumWrapBean>>(){}, 1, null, null);
    }

    public void requestNet(){
        showingLocalData = false;
        addOnlyNetRequest(Parsing.FORUM_CATEGORY_FAVOR, new HashMap<String, String>(), new TypeToken<ResultBean<FavorForumWrapBean>>(){}, 1, null, null);
    }

    public void loadMore(){
        HashMap<String, String> params = new HashMap<String, String>();
        if(forums.size() > 0){
            // The last item's timeLine is the paging cursor. With an empty list, no timeline
            // parameter is sent at all.
            params.put("timeline", forums.get(forums.size() - 1).timeLine);
        }

        // notifySuccess handles FORUM_CATEGORY_FAVOR by appending, not replacing.
        addRequest(Parsing.FORUM_CATEGORY_FAVOR, params, new TypeToken<ResultBean<FavorForumWrapBean>>(){}, 1, null, null);
    }

    public void initLoadingHelper(){
        loadingHelper = new LoadingHelper(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the retry or empty view reloads from the source that matches the login
                // state.
                loadingHelper.setLoading(false);

                if(UserManager.getInstance(activity).isLoggedIn()){
                    requestNet();
                }else {
                    loadFromDb();
                }
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(activity), refreshListView);

        loadingView = LoadingMarkorView.getInstance();
    }

    public void loadFromDb() {
        // The flag is set first, so onResume sees database data even if the read finds nothing.
        showingLocalData = true;

        forums.clear();
        // Shown before the read; the empty branch below then replaces it with the empty state when
        // the database has no favorites.
        loadingHelper.showContent();

        List<Forum> test = DBInstance.getInstance(activity).getFavorForumList();
        if (test.size() == 0) {
            //说明本地没有收藏的论坛
            loadingHelper.showEmptyWithIcon(getString(R.string.msg_post_category_favorite_empty),
                    activity.getResources().getDrawable(R.drawable.loading_empty_favor_channel), getString(R.string.click_to_add));
        } else {
            forums.addAll(test);
            favorAdapter.notifyDataSetChanged();

            //Notify that favor should be shown
            EventBus.getDefault().post(new ActionEvent<Object>(ActionType.SHOW_FAV_FRAGMENT));
        }

        // Runs on both the empty and non-empty paths, so a pull-down that triggered this load
        // always ends its indicator.
        postStopRefresh();
    }

    public void postStopRefresh() {
        // The Handler binds to the calling thread's looper, which is the main thread for every
        // caller here. Posting defers onRefreshComplete until the current callback returns, so a
        // synchronous database read finished inside onPullDownToRefresh completes the refresh
        // after the view has entered its refreshing state.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                if (refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }
            }
        });
    }

    public void loadMoreFromDb() {
        loadingHelper.showContent();
        String curEndTime = "";
        // With an empty list, an empty string is passed as the end time.
        if (forums.size() != 0) {
            curEndTime = forums.get(forums.size() - 1).timeLine;
        }
        // Results are appended after the current rows. An empty result leaves the list unchanged,
        // and the indicator is still stopped below.
        List<Forum> test = DBInstance.getInstance(activity).queryFavorForums(curEndTime);
        if (test.size() != 0) {
            forums.addAll(test);
            favorAdapter.notifyDataSetChanged();
        }

        postStopRefresh();
    }

    @Override
    public void notifyFailed(Parsing parsing, String error, boolean isErrorCodeInfo,
                             boolean isFromCache, int status, Object data) {
        // Answers can arrive after the activity is gone; touching views then is skipped.
        if(!isActivityAlive()){
            return;
        }

        switch (parsing) {
            case FORUM_CATEGORY_FAVOR:
                // With nothing on screen, the retry view replaces the list. With rows already
                // shown, they stay and the error is only a toast, so a failed pull-up after ten
                // loaded forums keeps all ten.
                if(forums.size() == 0){
                    loadingHelper.showRetryWithCode(error, status);
                }else {
                    refreshListView.onRefreshComplete();
                    showToast(error);
                }
                break;
            case FORUM_FAVAR_DELETE:
                // A failed delete leaves the row in forums and only closes the loading view.
                loadingView.dismiss();
                showToast(getString(R.string.msg_post_category_favorite_update_failed));
                break;
        }
    }

    @Override
    public void notifyFirstPageCacheMissHit(Parsing parsing, boolean isErrorCodeInfo, boolean isDataNull,
                                            boolean needShowCache, Object data) {
        if(!isActivityAlive()){
            return;
        }
        switch (parsing) {
            case FORUM_CATEGORY_FAVOR:
                // With no cached favorites, the fragment falls through to a network request for
                // the same list.
                loadingHelper.setLoading(false);
                requestNet();
                break;
        }
    }

    @Override
    public void notifyFirstPageSuccess(Parsing parsing, Object results, String error, boolean isErrorCodeInfo,
                                       boolean isFromCache, boolean needShowCache, Object data) {
        switch (parsing) {
            case FORUM_CATEGORY_FAVOR:
                if (!isActivityAlive()) {
                    return;
                }

                if (refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }

                loadingHelper.showContent();
                // A first-page answer replaces the whole list rather than appending.
                forums.clear();

                FavorForumWrapBean bean = (FavorForumWrapBean) results;
                if (bean.forums == null || bean.forums.size() == 0) {
                    loadingHelper.showEmptyWithIcon(getString(R.string.msg_post_category_favorite_empty),
                            activity.getResources().getDrawable(R.drawable.loading_empty_favor_channel), getString(R.string.click_to_add));
                    // The stored emptiness lets initData decide next time whether to announce the
                    // favorites tab before any data arrives.
                    SPManager.getInstance(activity).setForumCategoryFavorEmpty(true);
                } else {
                    forums.addAll(bean.forums);
                    SPManager.getInstance(activity).setForumCategoryFavorEmpty(false);
                    favorAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void notifyFirstPageSuccessAndShuldRequestNet(Parsing parsing, Object results, String error, boolean isErrorCodeInfo,
                                                         boolean isFromCache, boolean needShowCache, Object data) {

        if(!isActivityAlive()){
            return;
        }
        switch (parsing) {
            case FORUM_CATEGORY_FAVOR:
                // The cached page is shown immediately, replacing whatever the list held.
                loadingHelper.showContent();
                forums.clear();

                FavorForumWrapBean bean = (FavorForumWrapBean) results;
                if (bean.forums != null) {
                    forums.addAll(bean.forums);
                }
                favorAdapter.notifyDataSetChanged();
                // An empty cache shows the loading view. Otherwise the cached rows stay visible
                // under the pull-down refresh indicator.
                if (forums.size() == 0) {
                    loadingHelper.setLoading(false);
                } else {
                    refreshListView.setRefreshing();
                }
                break;
        }
    }

    @Override
    public void notifySuccess(Parsing parsing, Object results, String error,
                              boolean isErrorCodeInfo, boolean isFromCache, Object data) {
        if(!isActivityAlive()){
            return;
        }
        switch (parsing) {
            case FORUM_CATEGORY_FAVOR:
                if (refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }

                FavorForumWrapBean bean = (FavorForumWrapBean) results;
                // Later pages are appended. A missing or empty page leaves the list as it was, and
                // duplicates are not filtered.
                if (bean.forums != null && bean.forums.size() != 0) {
                    forums.addAll(bean.forums);
                    favorAdapter.notifyDataSetChanged();
                }

                break;
            case FORUM_FAVAR_DELETE:
                loadingView.dismiss();
                // data is the forum handed over in deleteFavor, so only that row is removed.
                Forum forum = (Forum) data;
                if(forum != null){
                    forums.remove(forum);
                    favorAdapter.notifyDataSetChanged();
                    if(forums.size() == 0){
                        loadingHelper.showEmptyWithIcon(getString(R.string.msg_post_category_favorite_empty),
                                activity.getResources().getDrawable(R.drawable.loading_empty_favor_channel), getString(R.string.click_to_add));
                        // Deleting the last favorite records emptiness the same way an empty first
                        // page does.
                        SPManager.getInstance(activity).setForumCategoryFavorEmpty(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // EventBus throws when the same subscriber registers twice; catching the exception
            // lets the view setup below still run.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order matters: the long-click listener needs listView, and initData needs
        // loadingHelper.
        initListView();
        initLongClickListener();
        initLoadingHelper();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.forum_category_favor, null);
        ViewMappingUtil.mapViews(this, view);
        return view;
    }

    /**
     * EventBus delivers to this method on the main thread, so it may touch views directly.
     */
    public void onEventMainThread(ActionEvent<?> actionEvent) {
        switch (actionEvent.getType()) {
            case FAVOR_FORUM_UPLOAD:
            case FAVOR_FORUM_DELETE:
                // Events that arrive before initListView has run are ignored.
                if(listView == null) {
                    break;
                }

                if (forums.size() == 0) {
                    loadingHelper.setLoading(false);
                } else {
                    refreshListView.setRefreshing();
                }

                // A favorite added or removed elsewhere triggers a full reload from the source
                // that matches the login state.
                if (UserManager.getInstance(activity).isLoggedIn())
                    requestNet();
                else
                    loadFromDb();

                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any refresh indicator left running when the fragment pauses.
        if (refreshListView.isRefreshing())
            refreshListView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is reloaded when the login state changed while away. For example, logging in
        // while database rows are shown clears them and requests the server list, and logging out
        // while server rows are shown reloads from the database.
        if (UserManager.getInstance(activity).isLoggedIn()) {
            if (showingLocalData) {
                forums.clear();
                loadingHelper.setLoading(false);
                requestNet();
            }
        } else if (!showingLocalData) {
            loadFromDb();
        }
    }
}
