/*
 * Supplies the two thread-list pages of one forum, building each ForumSubjectListDetailAcFragment
 * from the forum id, sort and category held here. instantiateItem hands the shared callback to
 * each page, whether it is new or restored.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two thread lists of one forum: page 0 by subject (TYPE_SUBJECT), page 1 latest first
 * (TYPE_LATEST). Both start with the same sort and category filter.
 */
public class ForumSubjectListViewPageAdapter extends FragmentPagerAdapter {
    private String fid;
    private int sort;
    private String categoryId;
    private ForumSubjectListFragment.DataBeanCallBack callBack;

    public ForumSubjectListViewPageAdapter(FragmentManager fragmentManager, String fid, int sort,
                                           String categoryId, ForumSubjectListFragment.DataBeanCallBack callBack) {
        super(fragmentManager);
        this.fid = fid;
        this.sort = sort;
        this.categoryId = categoryId;
        this.callBack = callBack;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is passed as the type, so the page count of 2 must match TYPE_SUBJECT (0)
        // and TYPE_LATEST (1).
        return ForumSubjectListDetailAcFragment.newInstance(fid, position, sort, categoryId);
    }

    /**
     * The callback is not kept across a restore, so it is handed to each page here, where the
     * pager gets its fragments whether they are new or restored.
     */
    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        // The cast holds because getItem only ever creates ForumSubjectListDetailAcFragment pages.
        ForumSubjectListDetailAcFragment fragment = (ForumSubjectListDetailAcFragment) super.instantiateItem(container, position);
        fragment.setCallBack(callBack);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
