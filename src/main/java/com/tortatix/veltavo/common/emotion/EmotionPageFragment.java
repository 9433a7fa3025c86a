/*
 * Shows one page of emotions as a grid and reports taps to a listener. The "page" argument from
 * EmotionPagerAdapter selects a PAGE_SIZE slice of EmotionUtils' shared list. The slice is padded
 * with null cells up to PAGE_SIZE and followed by a BACK cell, so every page has PAGE_SIZE + 1
 * cells. onCreateView supplies the grid that onActivityCreated then fills. The listener receives
 * the tapped cell's value: an emotion name, BACK, or null for padding.
 */
package com.tortatix.veltavo.common.emotion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvetro.util.LayoutUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.util.ViewUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EmotionPageFragment extends Fragment {

    private GridView  gridView;
    private int pageIndex;

    private EmotionGridAdaptor adapter;

    /**
     * Cell value drawn as the back icon and treated by EmotionManager as a delete.
     */
    public static final String BACK = "back";

    /**
     * Per-page copy holding names, null padding and BACK; grid positions index straight into it.
     */
    List<String> emotions;

    public interface OnEmotionClickListener {
        void onEmotionClick(String name);
    }

    /**
     * Set by EmotionPagerAdapter.getItem; taps are dropped while it is null.
     */
    OnEmotionClickListener clickListener;

    private class EmotionGridAdaptor extends BaseAdapter {
        public String getEmotionName(int position) {
            return emotions.get(position);
        }

        @Override
        public int getCount() {
            return emotions.size();
        }

        @Override
        public Object getItem(int position) {
            return getEmotionName(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled cells keep the padding and background set at creation, while size and
         * visibility are set on every call so a former padding cell shows again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = new ImageView(parent.getContext());
                // 16dp inner padding, applied only when the view is first created.
                int padding = LayoutUtil.dip2px(view.getContext(),16);
                view.setPadding(padding, padding, padding, padding);
                view.setBackgroundResource(R.drawable.selector_btn_emotion);
            }
            else {
                view = convertView;
            }
            view.setLayoutParams(new GridView.LayoutParams(LayoutUtil.dip2px(view.getContext(),72),LayoutUtil.dip2px(view.getContext(),72)));
            String name = emotions.get(position);
            // Padding cells stay in the grid as invisible views so the back cell keeps its last
            // position.
            if (name == null) {
                view.setVisibility(View.INVISIBLE);
            }
            else if (name.equals(BACK)) {
                view.setVisibility(View.VISIBLE);
                ((ImageView) view).setImageResource(R.drawable.simle_back);
            }
            else {
                view.setVisibility(View.VISIBLE);

                InputStream stream;
                try {
                    // Decodes from assets on every bind, apart from EmotionManager's drawable
                    // cache.
                    stream = getActivity().getAssets().open(
                            EmotionUtils.getEmotionPath(name));
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    ((ImageView) view).setImageBitmap(bitmap);
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return view;
        }
    }

    public void setOnEmotionClickListener(OnEmotionClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // The adapter position is 0-based and pageIndex is 1-based: position 3 gives pageIndex 4
        // and subList(42, min(56, 51)), so 9 names, then 5 nulls and BACK.
        pageIndex = args.getInt("page", 0) + 1;

        List<String> allEmotions = EmotionUtils.getEmotionList();

        // Copying matters: adding to a subList view would add to the shared static list itself.
        emotions = new ArrayList<String>(EmotionUtils.getEmotionList().subList(
                (pageIndex - 1) * EmotionPagerAdapter.PAGE_SIZE,
                Math.min(pageIndex * EmotionPagerAdapter.PAGE_SIZE,
                        allEmotions.size())));

        for (int i = 0, n = EmotionPagerAdapter.PAGE_SIZE - emotions.size(); i < n; i++) {
            emotions.add(null);
        }
        emotions.add(EmotionPageFragment.BACK);

        adapter = new EmotionGridAdaptor();
        // gridView comes from onCreateView, which the fragment lifecycle runs before this method.
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // 防止快速重复点击
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // Ignores taps reaching a fragment no longer attached to an activity.
                if (getActivity() != null) {
                    if (clickListener != null) {
                        clickListener.onEmotionClick(emotions
                                .get(position));
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View pageView = inflater.inflate(R.layout.emotion_grid_page, container, false);
        gridView = (GridView)pageView;
        return pageView;
    }
}
