/*
 * Supplies one EmotionPageFragment per page of the emotion list, passing the page index as the
 * "page" argument and giving every page the same click listener.
 */
package com.tortatix.veltavo.common.emotion;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class EmotionPagerAdapter extends FragmentPagerAdapter {
    /**
     * Emotions per page; EmotionPageFragment pads each page to this size before its back cell.
     */
    public static final int PAGE_SIZE = 14;

    private Context context;

    private EmotionPageFragment.OnEmotionClickListener listener;

    /**
     * Ceiling division done once per adapter: 51 emotions give (51 + 13) / 14 = 4 pages, the last
     * holding 9.
     */
    private int pageCount = (EmotionUtils.getEmotionList().size() + PAGE_SIZE - 1)
        / PAGE_SIZE;

    public EmotionPagerAdapter(Context context,
        FragmentManager fragmentManager,
        EmotionPageFragment.OnEmotionClickListener listener) {
        super(fragmentManager);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", position);
        EmotionPageFragment fragment = (EmotionPageFragment) Fragment
            .instantiate(context, EmotionPageFragment.class.getName(), bundle);
        fragment.setOnEmotionClickListener(listener);
        return fragment;
    }

}
