/*
 * Renders news items as ListView rows and reuses row views through a ViewHolder stored as each
 * row's tag. getView inflates or reuses a row, points the holder at the item and fills it through
 * bindView, which loads the icon through the shared image loader, shows or hides the image and
 * video markers, and formats the timestamp. setNewsBeans keeps the caller's list by reference, so
 * the caller changes it in place and calls notifyDataSetChanged. When highlightRead is on, the
 * titles of items recorded as clicked for the current user get the read colour.
 */
package com.tortatix.veltavo.ui.subscribe.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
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
import com.tortatix.volley.toolbox.ImageLoader.ImageContainer;

import java.util.ArrayList;

public class SubScribeDetailAdapter extends BaseAdapter
{

    /**
     * This is the caller's list instance. It starts null, so getCount needs setNewsBeans to have
     * been called first.
     */
    private ArrayList<NewsBean> newsBeans;

    private Context context;
    /**
     * Defaults to true. The two-argument constructor can turn off read-item colouring.
     */
    private boolean highlightRead = true; 
    
    public SubScribeDetailAdapter(Context context)
    {
        this.context = context;
    }
    
    public SubScribeDetailAdapter(Context context,boolean highlightRead)
    {
        this.context = context;
        this.highlightRead = highlightRead;
    }
    
    private void bindView(int position, View convertView, ViewHolder vh)
    {
        if (!StringUtil.isEmpty(vh.news.title))
        {
            vh.title.setText(vh.news.title);
        }
        if(!StringUtil.isEmpty(vh.news.news_icon))
        {
            ImageContainer container = ImageWorkerManager.getInstance(context).getImageLoader().get(vh.news.news_icon, ImageWorkerManager.createTransitionListener(vh.icon));
            // The returned container is kept on the view's tag alongside the image, before
            // getView's later recycleImageView call on reuse.
            vh.icon.setTag(container);
        }
        else
        {
            vh.icon.setBackgroundResource(R.drawable.vector_pic_avatar_american_flag);
        }
        if (vh.news.has_image)
        {
            vh.imageIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            vh.imageIcon.setVisibility(View.GONE);
        }

        if (vh.news.has_vedio)
        {
            vh.videoIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            vh.videoIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(vh.news.timeline)) {
            // timeline is parsed as a long, so a non-numeric value throws NumberFormatException
            // here.
            String time =StringUtils.formatFullDateTime(Long.parseLong(vh.news.timeline));
            vh.timeText.setText(time);
        }
        // Appending "" turns the count into text. Passing the int straight to setText would make
        // it be read as a resource id.
        vh.commentCount.setText(vh.news.commentcount + "");
    }

    public NewsBean getNews(int position)
    {
        // Past the end this returns null instead of throwing. For example, with 3 items, position
        // 3 gives null.
        return position >= newsBeans.size() ? null : newsBeans.get(position);
    }
    
    public void setNewsBeans(ArrayList<NewsBean> newsBeans)
    {
        this.newsBeans = newsBeans;
    }
    @Override
    public int getCount()
    {

        return newsBeans.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getNews(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder vh = null;
        NewsBean news = getNews(position);
        // A position with no item produces no row.
        if (news == null)
        {
            return null;
        }
        
        if (convertView == null)
        {
            view = View.inflate(context, R.layout.item_subscribe_detail_list, null);
            vh = new ViewHolder();
            vh.icon = (ImageView) view.findViewById(R.id.list_subscribe_item_icon);
            vh.videoIcon = (ImageView) view.findViewById(R.id.list_subscribe_item_video);
            vh.imageIcon = (ImageView) view.findViewById(R.id.list_subscribe_item_image);
            vh.title = (TextView) view.findViewById(R.id.list_subscribe_item_title);
            vh.contentLayout = (LinearLayout) view.findViewById(R.id.list_subscribe_item_content_layout);
            vh.itemLayer = view.findViewById(R.id.list_subscribe_item_layout);
            vh.timeText = (TextView) view.findViewById(R.id.list_subscribe_item_timeline);
            vh.commentCount = (TextView) view.findViewById(R.id.list_subscribe_item_commentcount);
            view.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
            // A reused row first has its previous image released, before the new item is bound.
            ImageWorkerManager.getInstance(context).recycleImageView(vh.icon, true);
        }
        if (vh == null)
            return null;
        vh.news = news;
        bindView(position, view, vh);
        
        // Read state is keyed by user id, or by an empty string when nobody is logged in. The
        // colour is set on every bind so that a reused row does not keep the previous item's
        // colour.
        if(highlightRead && InformationClickStatusSharedPreference.getInstance(context).isClicked(vh.news, UserManager.getInstance(context).getUser()==null?"":UserManager.getInstance(context).getUser().getUid()))
        {
            vh.title.setTextColor(context.getResources().getColor(R.color.general_text_highlight_read));
        }
        else
        {
            vh.title.setTextColor(context.getResources().getColor(R.color.general_text_zyz));
        }
        // setLayerType exists from API level 11, so older devices skip it. Newer devices render
        // the row layer in software.
        if (Build.VERSION.SDK_INT > 10)
        {
            vh.itemLayer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return view;
    }

    /**
     * Caches one row's views and its current item. The fragment's click listener reads it back
     * from the row's tag.
     */
    public class ViewHolder
    {
        public NewsBean news;
        public ImageView icon;
        public TextView title;
        public LinearLayout contentLayout;
        public View itemLayer;
        public ImageView videoIcon;
        public ImageView imageIcon;
        public TextView timeText;
        public TextView commentCount;
    }
}
