/*
 * Supplies the forum tab's two pages: the all-categories list at TAB_ALL and the favourite forums
 * at any other position.
 */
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
        // Every position other than TAB_ALL gets the favourites page. This is why getCount stays
        // at 2.
        return ForumCategoryFavorFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
