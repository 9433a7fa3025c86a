/*
 * Pager adapter giving three pages per subscribed category, each a SubScribeDetailFragment built
 * from that category and an inner index 0 to 2.
 */
package com.tortatix.veltavo.ui.subscribe.ui;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tortatix.veltavo.ui.subscribe.bean.SubScribeBean;

import java.util.ArrayList;

public class SubScribeViewPageAdapter extends FragmentStatePagerAdapter {

    private ArrayList<SubScribeBean> subscribes = new ArrayList<SubScribeBean>();

    public SubScribeViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setSubscribes(ArrayList<SubScribeBean> subscribes) {
        this.subscribes = subscribes;
    }

    @Override
    public int getCount() {
        return subscribes.size() * 3;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is 0 in this case, so the pager should not ask.
        if ( subscribes.size() == 0 ) {
            return null;
        }
        // Position 7 maps to category 2 and inner page 1.
        int subPosition = position / 3;
        int innerPosition = position - subPosition * 3;
        return SubScribeDetailFragment.newInstance(subscribes.get(subPosition), innerPosition);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int subPosition = position / 3;
        String title = subscribes.get(subPosition).tag.trim();
        // Trimmed titles under 10 characters get two tabs on each side, longer ones get one.
        if ( title.length() < 10 ) {
            title = "\t\t" + title + "\t\t";
        } else {
            title = "\t" + title + "\t";
        }
        return title;
    }

    @Override
    public Parcelable saveState() {
        Parcelable result = null;
        // Any exception while saving fragment state is swallowed, and null is returned.
        try {
            result = super.saveState();
        } catch ( Exception e ) {

        }
        return result;
    }
}
