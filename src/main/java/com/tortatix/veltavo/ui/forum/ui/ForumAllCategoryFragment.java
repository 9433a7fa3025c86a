/*
 * Shows forum categories as a pull-to-refresh expandable list: each group is a category and each
 * child is a forum that opens its subject list when tapped. onCreateView maps the views, then
 * onActivityCreated wires the list, listeners and loading helper before asking for cached
 * categories. A cache miss falls through to a network request. Cached data is shown and then
 * refreshed, and network data is shown directly. The categories field is the list handed to the
 * adapter and is refilled on each success. The first non-empty load reaching
 * notifyFirstPageSuccess also copies every forum into the search table on a background thread.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.forum.bean.Category;
import com.tortatix.veltavo.ui.forum.bean.CategoryWrapBean;
import com.tortatix.veltavo.ui.forum.bean.Forum;
import com.tortatix.veltavo.ui.forum.bean.SearchForum;
import com.tortatix.veltavo.ui.forum.ui.ForumCategoryAllExpandableAdapter.ChildGroupViewHolder;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.util.ArrayList;
import java.util.HashMap;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * 版块分类列表界面
 *
 */
public class ForumAllCategoryFragment extends BaseFragment implements OnChildClickListener, OnGroupClickListener
{
	@ViewMapping(R.id.all_category_list_view)
	private PullToRefreshExpandableListView listView;
	/**
	 * Null until initViews runs, which is why refresh checks it before acting.
	 */
	private ExpandableListView expandableListView;

	private ForumCategoryAllExpandableAdapter adapter;

	LoadingHelper loadingHelper;

	// 版块列表
	private ArrayList<Category> categories = new ArrayList<Category>();
	/**
	 * Static, so it is shared by every instance and stays true for the rest of the process once
	 * set, which keeps the search forum table from being rewritten on each load.
	 */
	public static boolean categoriesSaved = false;

	public static ForumAllCategoryFragment newInstance()
	{
		ForumAllCategoryFragment fagment = new ForumAllCategoryFragment();
		return fagment;
	}

	private void initLoadingHelper()
	{
		// Tapping retry goes straight to the network, skipping the cache.
		loadingHelper = new LoadingHelper(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				requestCategoriesNet();
				loadingHelper.setLoading(false);
			}
		});
		loadingHelper.attachTo(LayoutInflater.from(activity), listView);
	}

	private void loadCategoriesFromCache()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// The outcome comes back through the notify callbacks below, which switch on
		// Parsing.FORUM_CATEGORYS.
		addOnlyCacheRequest(Parsing.FORUM_CATEGORYS, params, new TypeToken<ResultBean<CategoryWrapBean>>() {}, 1, null, null);
	}

	final void requestCategoriesNet()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// Used by pull-to-refresh, the retry button and the cache-miss callback.
		addOnlyNetRequest(Parsing.FORUM_CATEGORYS, params, new TypeToken<ResultBean<CategoryWrapBean>>() {}, 1, null, null);
	}

	private void setListeners()
	{
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
	}

	private void initViews()
	{
		// Must run before setListeners, which attaches to expandableListView.
		expandableListView = listView.getRefreshableView();
		listView.setMode(Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.refreshing));
		listView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView)
			{
				requestCategoriesNet();
			}

		});

		adapter = new ForumCategoryAllExpandableAdapter(activity);
		// The adapter starts on the same categories list that the callbacks later refill.
		adapter.setCategoriesQuietly(categories);
		expandableListView.setAdapter(adapter);
		// Removes the default expand arrow; the transparent cache colours stop a solid background
		// from showing while scrolling.
		expandableListView.setGroupIndicator(null);
		expandableListView.setDrawingCacheBackgroundColor(Color.parseColor("#00000000"));
		expandableListView.setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	public void refresh()
	{
		super.refresh();
		// expandableListView is set only in initViews, so a refresh before onActivityCreated does
		// nothing here beyond super.refresh().
		if (expandableListView != null)
		{
			listView.setMode(Mode.PULL_FROM_START);
			listView.setRefreshing();
		}
	}

	@Override
	public void notifyFailed(Parsing parsing, String msg, boolean isCache, boolean showErrMsg, int errCode, Object extra)
	{
		switch (parsing)
		{
		case FORUM_CATEGORYS:
			// With nothing shown yet, the retry screen replaces the list. Otherwise the refresh
			// spinner is stopped, the old categories stay visible and the error is only toasted.
			if (categories.size() == 0)
			{
				loadingHelper.showRetryWithCode(msg, errCode);
			}
			else
			{
				listView.onRefreshComplete();
				showToast(msg);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void notifyFirstPageCacheMissHit(Parsing parsing, boolean showErrMsg, boolean shouldRequestNetData, boolean showPullToLoadNext, Object extra)
	{
		switch (parsing)
		{
		case FORUM_CATEGORYS:
			// Callbacks can arrive after the activity is gone, and then the UI work and requests
			// are skipped.
			if (isActivityAlive())
			{
				requestCategoriesNet();
				loadingHelper.setLoading(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void notifyFirstPageSuccess(Parsing parsing, Object data, String msg, boolean isCache, boolean showErrMsg, boolean showPullToLoadNext, Object extra)
	{
		switch (parsing)
		{
		case FORUM_CATEGORYS:
			if (isActivityAlive())
			{
				listView.onRefreshComplete();
				loadingHelper.showContent();
				// Cleared before the null checks, so an empty or missing response leaves the list
				// empty.
				categories.clear();
				CategoryWrapBean wrapBean = (CategoryWrapBean) data;
				if (wrapBean != null)
				{
					ArrayList<Category> list = wrapBean.categories;
					if (list != null && list.size() != 0)
					{
						// Only the first non-empty result saves forums to the search table; later
						// loads in the same process skip this.
						if(!categoriesSaved) {
							saveSearchForums(list);
							categoriesSaved = true;
						}
						categories.addAll(list);
					}
				}

				if(categories.size() > 0) {
					// Three or fewer categories are all expanded, and more than three expand the
					// first half rounded down. For example, 7 categories expand groups 0 to 2 and
					// 4 categories expand groups 0 and 1.
					if (categories.size() <= 3) {
						for (int i = 0; i < categories.size(); i++) {
							expandableListView.expandGroup(i);
						}
					}
					else {
						int expandedCount = categories.size() / 2;
						for (int i = 0; i < expandedCount; i++) {
							expandableListView.expandGroup(i);
						}
					}
				}
				// Hands the refilled list to the adapter so the new groups and children are drawn.
				adapter.setCategories(categories);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field and is the response's own list, so clearing the field on a
	 * later load does not affect this thread. Categories with null or empty forum lists are
	 * skipped. The remaining forums are flattened in order into SearchForum rows and saved in one
	 * call.
	 */
	private void saveSearchForums(final ArrayList<Category> categories) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<SearchForum> forums = new ArrayList<SearchForum>();
				for(int index1=0; index1<categories.size(); index1++) {
					if(categories.get(index1).forums == null
							|| categories.get(index1).forums.size() == 0)
						continue;
					for(int index2=0; index2<categories.get(index1).forums.size(); index2++) {
						forums.add(SearchForum.reverseForum(categories.get(index1).forums.get(index2)));
					}
				}
				DBInstance.getInstance(activity).saveSearchForums(forums);
			}
		}).start();
	}

	/**
	 * Mirrors notifyFirstPageSuccess, but never saves search forums and ends with listView.setRefreshing()
	 * instead of beginning with listView.onRefreshComplete().
	 */
	@Override
	public void notifyFirstPageSuccessAndShuldRequestNet(Parsing parsing, Object data, String msg, boolean isCache, boolean showErrMsg, boolean showPullToLoadNext, Object extra)
	{
		switch (parsing)
		{
		case FORUM_CATEGORYS:
			if (isActivityAlive())
			{
				loadingHelper.showContent();
				categories.clear();
				CategoryWrapBean wrapBean = (CategoryWrapBean) data;
				if (wrapBean != null)
				{
					ArrayList<Category> list = wrapBean.categories;
					if (list != null && list.size() != 0)
					{
						categories.addAll(list);
					}
				}
				if(categories.size() > 0) {
					if (categories.size() <= 3) {
						for (int i = 0; i < categories.size(); i++) {
							expandableListView.expandGroup(i);
						}
					} else {
						int expandedCount = categories.size() / 2;
						for (int i = 0; i < expandedCount; i++) {
							expandableListView.expandGroup(i);
						}
					}
				}
				adapter.setCategories(categories);
				// Enters the refreshing state after the cached data is on screen, so the refresh
				// listener from initViews can fetch fresh categories.
				listView.setRefreshing();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initViews();
		setListeners();
		initLoadingHelper();
		// Runs last so the adapter, listeners and loadingHelper exist before any result callback
		// uses them.
		loadCategoriesFromCache();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		// A child view without a ChildGroupViewHolder tag is ignored.
		ChildGroupViewHolder holder = (ChildGroupViewHolder) v.getTag();
		if (holder != null)
		{
			Forum forum = holder.forum;
			// Opens the forum's subject list using its fid and title; if the intent is null,
			// nothing is started.
			Intent intent = ForumSubjectListActivity.createIntent(activity, forum.fid, forum.title);
			if (intent != null) {
				activity.startActivity(intent);
			}
		}
		// Returning false reports the click as not consumed.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// initViews in onActivityCreated uses listView, so the views must be mapped here first.
		View contentView = View.inflate(activity, R.layout.ui_forum_category_all, null);
		ViewMappingUtil.mapViews(this, contentView);
		return contentView;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		// Returning false lets ExpandableListView expand or collapse the group as usual.
		return false;
	}
}
