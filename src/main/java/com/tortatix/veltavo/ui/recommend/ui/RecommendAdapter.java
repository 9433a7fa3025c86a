/*
 * Feeds a ListView with news rows from a NewsBean list set through setItems. getView reuses row
 * views through a ViewHolder. It hides the details for view type 1; for other rows it calls
 * bindView to fill the time, title, icon, image and video markers and the comment count. The title
 * colour depends on whether the current user has clicked that news item, with an empty uid used
 * when no user is signed in.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ImageWorkerManager;
import com.tortatix.veltavo.common.InformationClickStatusSharedPreference;
import com.tortatix.veltavo.ui.recommend.bean.NewsBean;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.StringUtils;
import com.tortatix.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    private List<NewsBean> items;
    private Context context;
    /**
     * Maps positions to row views. getView fills it only for view-type-1 rows.
     */
    public HashMap<Integer, View> viewsByPosition;

    public RecommendAdapter(Context context) {
        viewsByPosition = new HashMap<Integer, View>();
        this.context = context;
    }

    private void bindView(int position, View view, ViewHolder vh) {
        // timeStr is computed once per bean and cached on it; later binds reuse the cached text,
        // even after the day has changed.
        if (StringUtil.isEmpty(vh.news.timeStr)) {
            // The formatter takes seconds. The news time is compared against the first 10
            // characters of the current time formatted the same way.
            String today = StringUtils.formatFullDateTime(System.currentTimeMillis() / 1000).substring(0, 10);
            vh.news.timeStr = StringUtils.formatFullDateTime(vh.news.time);
            if (!StringUtil.isEmpty(vh.news.timeStr)) {
                // The "today" label replaces the time when the news is from today's date.
                if (vh.news.timeStr.startsWith(today)) {
                    vh.news.timeStr = context.getString(R.string.recommend_today);
                }
            }
        }
        vh.timeView.setText(vh.news.timeStr);

        if (!StringUtil.isEmpty(vh.news.title)) {
            vh.titleView.setText(vh.news.title);
        }

        if (!StringUtil.isEmpty(vh.news.news_big_icon)) {
            // The loader's request container is stored in the icon's tag.
            ImageLoader.ImageContainer request = ImageWorkerManager.getInstance(context).getImageLoader()
                    .get(vh.news.news_big_icon, ImageWorkerManager.createTransitionListener(vh.iconView));
            vh.iconView.setTag(request);
        } else {
            vh.iconView.setBackgroundResource(R.drawable.veltavo_pic_default);
        }
        if (vh.news.has_image) {
            vh.imageIcon.setVisibility(View.VISIBLE);
        } else {
            vh.imageIcon.setVisibility(View.GONE);
        }

        if (vh.news.has_vedio) {
            vh.videoIcon.setVisibility(View.VISIBLE);
        } else {
            vh.videoIcon.setVisibility(View.GONE);
        }

        // String concatenation turns the numeric count into text.
        vh.commentView.setText("" + vh.news.commentcount);
    }

    public NewsBean getNews(int position) {
        // Returns null for a negative index, an unset list, or an index past the end.
        if (position >= 0 && items != null && items.size() - 1 >= position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public void setItems(List<NewsBean> items) {
        // Keeps the caller's list rather than a copy. Nothing is notified here, so callers must
        // trigger the redraw themselves.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsBean news = getNews(position);
        // An out-of-range position gives a null view.
        if (news == null) {
            return null;
        }
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.news_list_item, null);
            vh = new ViewHolder(this);
            vh.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
            vh.videoIcon = (ImageView) convertView.findViewById(R.id.ivVideoIcon);
            vh.imageIcon = (ImageView) convertView.findViewById(R.id.ivImageIcon);
            vh.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            vh.detailLayout = (LinearLayout) convertView.findViewById(R.id.llDetailLayout);
            vh.layerView = convertView.findViewById(R.id.vLayer);
            vh.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            vh.commentView = (TextView) convertView.findViewById(R.id.tvComment);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            // On a recycled row, the icon goes through recycleImageView before it is rebound.
            ImageWorkerManager.getInstance(context).recycleImageView(vh.iconView, true);
        }
        if (vh == null) {
            return null;
        }
        vh.news = news;

        // view type 1 is the "more" item without details
        if (vh.news.viewType == 1) {
            vh.detailLayout.setVisibility(View.GONE);
            viewsByPosition.put(position, convertView);
            convertView.setBackgroundResource(R.drawable.list_item_back_more);
        } else {
            vh.detailLayout.setVisibility(View.VISIBLE);
            bindView(position, convertView, vh);
            convertView.setBackgroundResource(R.drawable.list_item_back);
        }
        // With no signed-in user, the click status is looked up with an empty uid.
        String uid = UserManager.getInstance(context).getUser() == null ? "" : UserManager.getInstance(context).getUser().getUid();
        boolean isClicked = InformationClickStatusSharedPreference.getInstance(context).isClicked(vh.news, uid);

        if (isClicked) {
            vh.titleView.setTextColor(context.getResources().getColor(R.color.news_item_text_clicked));
        } else {
            vh.titleView.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }

        // setLayerType exists only from API 11, hence the check.
        if (Build.VERSION.SDK_INT > 10) {
            vh.layerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return convertView;
    }

    public static class ViewHolder {

        final RecommendAdapter adapter;
        public ImageView iconView, videoIcon, imageIcon;
        public TextView titleView;
        public LinearLayout detailLayout;
        public TextView commentView;
        public TextView timeView;
        public View layerView;
        public NewsBean news;


        public ViewHolder(RecommendAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
