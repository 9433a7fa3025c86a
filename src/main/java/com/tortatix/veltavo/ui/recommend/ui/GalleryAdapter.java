/*
 * Supplies one image view per NewsBean, loading each bean's news_big_icon URL through the shared
 * image loader with a transition listener. Item views are recycled through a holder kept in the
 * row's tag. Each image view is tagged with its bean, so the click and long-click listeners passed
 * to the constructor, which every item shares, can tell which item was tapped.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ImageWorkerManager;
import com.tortatix.veltavo.ui.recommend.bean.NewsBean;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    static class ViewHoder {
        public ImageView imageView = null;
    }

    private Activity activity = null;

    private View.OnClickListener     clickListener     = null;
    private View.OnLongClickListener longClickListener = null;
    private ArrayList<NewsBean> newsList          = new ArrayList<NewsBean>();

    public GalleryAdapter(Activity act, View.OnClickListener listener, View.OnLongClickListener longListener) {
        activity = act;
        clickListener = listener;
        longClickListener = longListener;
    }

    /**
     * Null listeners are set on purpose so that a recycled view drops any listener it had before.
     */
    private void bindListeners(ImageView imageView) {
        if (clickListener != null) {
            imageView.setOnClickListener(clickListener);
        } else {
            imageView.setOnClickListener(null);
        }
        if (longClickListener != null) {
            imageView.setOnLongClickListener(longClickListener);
        } else {
            imageView.setOnLongClickListener(null);
        }
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the caller has to
     * refresh the view.
     */
    public void setNewsList(ArrayList<NewsBean> newsList) {
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;
        if (null == convertView) {
            hoder = new ViewHoder();
            convertView = View.inflate(activity, R.layout.fragment_item_gfx, null);
            hoder.imageView = (ImageView) convertView.findViewById(R.id.img_image);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }

        // A null entry in the list skips binding, so a recycled view keeps its previous image, tag
        // and listeners.
        final NewsBean mData = (NewsBean) getItem(position);
        if (null != mData) {
            String postsPicUrl = mData.news_big_icon;
            final ImageView theImageView = hoder.imageView;
            theImageView.setTag(mData);
            ImageWorkerManager.getInstance(activity).getImageLoader()
                    .get(postsPicUrl, ImageWorkerManager.createTransitionListener(theImageView));
            bindListeners(theImageView);
        }
        return convertView;
    }
}
