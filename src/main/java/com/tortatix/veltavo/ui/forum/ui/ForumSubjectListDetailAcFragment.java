/*
 * Shows one page of a forum's thread list inside a pager and reports each load to the host.
 * onActivityCreated reads the arguments, wires pull-to-refresh and the retry view, then asks for
 * page 1. Every request goes through requestPage. The result comes back to notifySuccess or
 * notifyFailed, which replace the list with that page, update currentPage and totalPage, and pass
 * them to the callback. The loading flag is shared between requestPage and the two result
 * handlers.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.forum.bean.Subject;
import com.tortatix.veltavo.ui.forum.bean.SubjectListWrapBean;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.util.ArrayList;
import java.util.HashMap;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * One page of ForumSubjectListFragment's pager: one page of a forum's threads (POST_LIST), by
 * last reply (TYPE_SUBJECT) or newest first (TYPE_LATEST). Reports the loaded bean and its page
 * counters to the DataBeanCallBack.
 */
public class ForumSubjectListDetailAcFragment extends BaseFragment {
    /**
     * The type value is the pager position, so page 0 lists threads by subject and page 1 lists
     * the latest.
     */
    public static final int TYPE_SUBJECT = 0;
    public static final int TYPE_LATEST = 1;
    private static final String ARG_FID = "fid";
    private static final String ARG_TYPE = "type";
    private static final String ARG_SORT = "sort";
    private static final String ARG_CATEGORY = "category";
    /**
     * Sent as "count" with every request, so each page asks for 20 threads.
     */
    private static final int PAGE_SIZE = 20;

    @ViewMapping(R.id.forum_subject_list_view)
    PullToRefreshListView refreshListView;
    private ListView listView;
    private LoadingHelper loadingHelper;
    private ForumSubjectListAdapter adapter;
    private ArrayList<Subject> subjects = new ArrayList<Subject>();
    private ForumSubjectListFragment.DataBeanCallBack callBack;

    private String fid;
    private int type;
    private int sort;
    private String categoryId;
    /**
     * Both counters are 1-based and change only on a successful load. Since both start at 1, a
     * pull-up before the first answer just ends the refresh.
     */
    int currentPage = 1;
    int totalPage = 1;
    /**
     * Set by requestPage and cleared only when a POST_LIST answer arrives, whether it succeeds or
     * fails.
     */
    private boolean loading;

    public static ForumSubjectListDetailAcFragment newInstance(String fid, int type, int sort, String categoryId) {
        ForumSubjectListDetailAcFragment fragment = new ForumSubjectListDetailAcFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FID, fid);
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_SORT, sort);
        args.putString(ARG_CATEGORY, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallBack(ForumSubjectListFragment.DataBeanCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_subject_list_detail_ac_layout, container, false);
        ViewMappingUtil.mapViews(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        fid = args.getString(ARG_FID);
        type = args.getInt(ARG_TYPE);
        sort = args.getInt(ARG_SORT);
        categoryId = args.getString(ARG_CATEGORY);

        listView = refreshListView.getRefreshableView();
        adapter = new ForumSubjectListAdapter(activity, subjects);
        listView.setAdapter(adapter);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down steps back one page but never below 1. From page 3 it asks for page
                // 2, and on page 1 it reloads page 1.
                requestPage(currentPage > 1 ? currentPage - 1 : 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // On the last page there is nothing to fetch, so the refresh is ended by hand.
                // Otherwise the footer spinner would keep turning.
                if (currentPage < totalPage) {
                    requestPage(currentPage + 1);
                } else {
                    refreshListView.onRefreshComplete();
                }
            }
        });
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingHelper.setLoading(false);
                // Retries currentPage. Failures do not move it, so after a failed first load this
                // asks for page 1 again.
                requestPage(currentPage);
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(activity), refreshListView);
        loadingHelper.setLoading(false);
        // First load. It runs after the adapter and listeners exist, so the answer has views to
        // fill.
        requestPage(1);
    }

    void requestPage(int page) {
        loading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fid", fid);
        params.put("type", String.valueOf(type));
        params.put("sort", String.valueOf(sort));
        // The category goes out as typeid. setSortAndFilter notes that "-1" means all types.
        params.put("typeid", categoryId);
        params.put("pageIndex", String.valueOf(page));
        params.put("count", String.valueOf(PAGE_SIZE));
        addRequest(Parsing.POST_LIST, params, new TypeToken<ResultBean<SubjectListWrapBean>>() {
        }, 1, null, page);
    }

    public void gotoPage(int page) {
        // listView is only set in onActivityCreated, so calls made before the views exist are
        // dropped.
        if (listView != null) {
            requestPage(page);
        }
    }

    /**
     * Reloads from the first page with the given sort and thread type ("-1" for all types).
     */
    public void setSortAndFilter(int sort, String categoryId) {
        this.sort = sort;
        this.categoryId = categoryId;
        gotoPage(1);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Hands this page's counters to the host, which shows them while this page is on screen.
     */
    public void notifyCallBack() {
        if (callBack != null) {
            callBack.onPageInfoChanged(type, currentPage, totalPage);
        }
    }

    @Override
    public void notifySuccess(Parsing parsing, Object result, String msg, boolean isCache, boolean firstPage, Object extra) {
        // Ignores other requests and answers that arrive after the fragment is detached or the
        // activity is gone, because the code below touches views and resources.
        if (parsing != Parsing.POST_LIST || !isAdded() || !isActivityAlive()) {
            return;
        }
        loading = false;
        refreshListView.onRefreshComplete();
        loadingHelper.showContent();
        SubjectListWrapBean bean = (SubjectListWrapBean) result;
        // Each answer replaces the list rather than appending to it, so the view always holds
        // exactly one page.
        subjects.clear();
        if (bean != null) {
            currentPage = bean.currentPage;
            // Keeps totalPage at least 1. A server value of 0 becomes 1, so the pull-up check
            // treats the list as a single page.
            totalPage = Math.max(1, bean.totalPage);
            if (bean.subjectList != null) {
                subjects.addAll(bean.subjectList);
            }
        }
        adapter.setSubjects(subjects);
        // Jumps to the top so a freshly loaded page starts at its first thread.
        listView.setSelection(0);
        if (subjects.isEmpty()) {
            loadingHelper.showEmptyWithIcon(getString(R.string.no_data),
                    activity.getResources().getDrawable(R.drawable.loading_empty_favor_channel), null);
        }
        // Page counters go to the host first, then the whole bean, and only when a bean came back.
        notifyCallBack();
        if (callBack != null && bean != null) {
            callBack.onListLoaded(bean);
        }
    }

    @Override
    public void notifyFailed(Parsing parsing, String msg, boolean isCache, boolean firstPage, int errCode, Object extra) {
        if (parsing != Parsing.POST_LIST || !isAdded() || !isActivityAlive()) {
            return;
        }
        loading = false;
        refreshListView.onRefreshComplete();
        // With nothing on screen the retry view replaces the list. Otherwise the old page stays
        // and the message shows as a toast.
        if (subjects.isEmpty()) {
            loadingHelper.showRetryWithCode(msg, errCode);
        } else {
            showToast(msg);
        }
    }
}
