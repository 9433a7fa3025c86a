/*
 * Binds each favorite forum in a list shared with its caller to a row that shows the icon, the
 * title and, for logged-in users, today's post count. Rows are reused through a FavorViewHolder
 * kept in the view's tag. The holder also carries the bound Forum, which
 * ForumCategoryFavorFragment reads back in its click handlers.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ImageWorkerManager;
import com.tortatix.veltavo.ui.forum.bean.Forum;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class ForumFavorAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<Forum> forums;

	public ForumFavorAdapter(Context context){
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<Forum> forums){
		this.forums = forums;
	}

	@Override
	public int getCount() {
		return forums == null ? 0 : forums.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end, or a missing list, yield null instead of an exception.
		return (forums == null || position > forums.size() - 1) ? null : forums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; callers identify rows through the holder's forum instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavorViewHolder holder;

		if(convertView == null){
			convertView = View.inflate(context, R.layout.forum_category_favor_item, null);
			holder = new FavorViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.id_iv_forum_category_favor_item_pic);
			holder.titleView = (TextView) convertView.findViewById(R.id.id_tv_forum_category_favor_item_title);
			holder.postCountView = (TextView) convertView.findViewById(R.id.id_tv_forum_category_avtivity_count);
			holder.container = convertView.findViewById(R.id.id_ll_forum_category_favor_item_container);
			convertView.setTag(holder);
		}else {
			holder = (FavorViewHolder) convertView.getTag();
			// A recycled row first releases its previous image through ImageWorkerManager before
			// the new forum's image is bound.
			ImageWorkerManager.getInstance(context).recycleImageView(holder.imageView, true);
		}

		Forum forum = (Forum) getItem(position);
		if(forum == null){
			return null;
		}

		//赋值
		holder.forum = forum;
		holder.titleView.setText(forum.title);

		if(!StringUtil.isEmpty(forum.icon)){
			ImageLoader.ImageContainer container = ImageWorkerManager.getInstance(context).getImageLoader().get
                                        (forum.icon, ImageWorkerManager.createTransitionListener(holder.imageView));
			holder.imageView.setTag(container);
		}else {
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_default));
		}
        if (UserManager.getInstance(context).isLoggedIn()) {
		    // The count is cleared when logged out, so a recycled row never keeps a previous
		    // count.
		    holder.postCountView.setText(String.valueOf(forum.todayPost));
        }
        else{
            holder.postCountView.setText("");
        }
        
        //API 10 以上使用软件绘制 layer
        if(android.os.Build.VERSION.SDK_INT> 10){
        	holder.container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

		return convertView;
	}

	public static class FavorViewHolder {
		public ImageView imageView;
		public TextView titleView;
		public TextView postCountView;
		public View container;
		/**
		 * Set on every bind and read by the fragment's click and long-click handlers.
		 */
		public Forum forum;
	}
}
