/*
 * Pager adapter with a fixed two pages: getCount is 2, and getItem builds a new
 * CollectionListFragment for the requested page.
 */
package com.tortatix.veltavo.ui.collection;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of CollectionActivity: favourite news, then favourite threads.
 */
public class CollectionPagerAdapter extends FragmentPagerAdapter
{

    public CollectionPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        // Position 0 maps to LEFT and any other position to RIGHT.
        return CollectionListFragment.newInstance(position == 0 ? CollectionListFragment.Which.LEFT : CollectionListFragment.Which.RIGHT);
    }

    @Override
    public int getCount()
    {
        return 2;
    }
}
