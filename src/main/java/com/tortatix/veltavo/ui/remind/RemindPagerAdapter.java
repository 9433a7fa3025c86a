/*
 * FragmentPagerAdapter calls getItem only when no fragment yet exists for a position, and each
 * call builds a new one; getCount fixes the positions at 0 and 1.
 */
package com.tortatix.veltavo.ui.remind;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of RemindActivity: the forum reminds, then the replies received on news comments.
 */
public class RemindPagerAdapter extends FragmentPagerAdapter {

    public RemindPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 gives the news remind page.
        return position == 0 ? RemindListFragment.newInstance(RemindListFragment.Which.LEFT) : NewsRemindListFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
