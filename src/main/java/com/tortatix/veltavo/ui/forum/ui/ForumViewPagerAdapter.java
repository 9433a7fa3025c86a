package com.tortatix.veltavo.ui.forum.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of the forum tab: all categories (ForumFragment.TAB_ALL) and favourite forums.
 * ForumFragment.refresh casts each page to BaseFragment.
 */
public class ForumViewPagerAdapter extends FragmentPagerAdapter {

    public ForumViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == ForumFragment.TAB_ALL) {
            return ForumAllCategoryFragment.newInstance();
        }
        return ForumCategoryFavorFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * The pages' fragment manager is the activity's (this support library has no child manager),
     * which may be running its own transactions when the pager first fills, e.g. while the host
     * fragment is being added. The pages' transaction is committed all the same and runs in that
     * pass.
     */
    @Override
    public void finishUpdate(android.view.ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (IllegalStateException running) {
            // committed; the manager's running pass executes it
        }
    }
}
