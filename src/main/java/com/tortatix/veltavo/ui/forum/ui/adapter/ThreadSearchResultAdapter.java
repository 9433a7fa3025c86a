/*
 * Binds a list of thread search results to rows of the thread-list layout for a ListView.
 * setThreads replaces the list and triggers a redraw. getCount and getItem treat a null list as
 * empty. getView finds its row data through getItem and reuses inflated rows through a ViewHolder
 * stored in the view tag.
 */
package com.tortatix.veltavo.ui.forum.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.forum.ui.bean.SearchThread;
import com.tortatix.veltavo.util.StringUtils;

import java.util.List;

public class ThreadSearchResultAdapter extends BaseAdapter{
	
	private Context context;
	private List<SearchThread> threads;
	
	/**
	 * Caches a row's child views so a recycled row skips findViewById; the thread field records
	 * which result the row currently shows.
	 */
	public class ViewHolder{
		public TextView subjectView;
		public TextView timeView;
		public TextView lastposterView;
		public TextView statsView;

		public ImageView videoIcon;
		public ImageView imageIcon;
		
		public SearchThread thread;

		public LinearLayout rootLayout;

	}

	public ThreadSearchResultAdapter(Context context, List<SearchThread> threads){
		this.context = context;
		this.threads = threads;
	}
	

	@SuppressWarnings("unchecked")
	public void setThreads(List<SearchThread> threads) {
		// The list is kept by reference, so later changes the caller makes to it appear on the
		// next redraw.
		this.threads = threads;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == threads ? 0 : threads.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end yield null instead of throwing; with three threads, position 3
		// returns null.
		if(null != threads && position <= threads.size() - 1){
			return threads.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final SearchThread thread = (SearchThread) getItem(position);
		// When there is no item at this position, the row gets no view.
		if (null == thread) {
			return null;
		}
	
		ViewHolder holder = null;
		
		if (convertView == null) {
			
			// A new row is built only when there is none to recycle; the holder is stored as the
			// tag so the else branch can recover it.
			convertView = View.inflate(context, R.layout.item_thread_list, null);
			
			holder = new ViewHolder();
			holder.subjectView = (TextView)convertView.findViewById(R.id.subject);
			holder.lastposterView = (TextView)convertView.findViewById(R.id.lastposter);
			
			holder.timeView = (TextView)convertView.findViewById(R.id.timeline);
			holder.statsView = (TextView)convertView.findViewById(R.id.stats);
			holder.videoIcon = (ImageView) convertView.findViewById(R.id.icon_video);
			holder.imageIcon = (ImageView) convertView.findViewById(R.id.icon_image);
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.layoutRoot);
			
			convertView.setTag(holder);
					
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The subject is parsed as HTML, so markup in it renders styled rather than as literal
		// tags.
		holder.subjectView.setText(Html.fromHtml(thread.getSubject()));
		holder.lastposterView.setText(thread.getLastposter());
		// lastpost must be a decimal integer string, since Long.valueOf throws
		// NumberFormatException otherwise; it is compared against the current time in
		// milliseconds.
		holder.timeView.setText(StringUtils.formatRelativeTime(System.currentTimeMillis(), Long.valueOf(thread.getLastpost())));
		// Shows replies then views; 12 replies and 340 views display as "12/340".
		holder.statsView.setText(thread.getReplies() + "/" + thread.getViews());
		holder.thread = thread;

		// Both icons are set in each branch so a recycled row never keeps the previous thread's
		// visibility.
		if(thread.isHasimage()){
			holder.imageIcon.setVisibility(View.VISIBLE);
		} else {
			holder.imageIcon.setVisibility(View.GONE);
		}

		if(thread.isHasvideo()){
			holder.videoIcon.setVisibility(View.VISIBLE);
		} else {
			holder.videoIcon.setVisibility(View.GONE);
		}


		return convertView;
	}
	
	

}
