/*
 * Adapter for the trade list, binding each search thread into a cell with a type icon, a direction
 * label, subject, author, relative time and reply/view counts. setThreads supplies the list
 * without refreshing it. getThread returns null outside the list, and getView returns null for
 * such a row.
 */
package com.tortatix.veltavo.ui.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.forum.ui.bean.SearchThread;
import com.tortatix.veltavo.ui.trade.bean.DealTypes;

import java.util.List;

/**
 * 交易中心的列表
 */
public class DealListAdapter extends BaseAdapter {
    private List<SearchThread> threads;
    private Context context;

    public DealListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Maps a deal type to its tag icon; an empty or unmatched type falls back to icon_steam.
     */
    private int getIconResForType(String type) {
        int res = R.drawable.icon_steam;
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(DealTypes.DEAL_IMAGE01)) {
                res = R.drawable.tag_blizzard;
            } else if (type.equals(DealTypes.DEAL_IMAGE02)) {
                res = R.drawable.tag_console;
            } else if (type.equals(DealTypes.DEAL_IMAGE03)) {
                res = R.drawable.tag_nintendo;
            } else if (type.equals(DealTypes.DEAL_IMAGE04)) {
                res = R.drawable.tag_origin;
            } else if (type.equals(DealTypes.DEAL_IMAGE05)) {
                res = R.drawable.tag_steam;
            } else if (type.equals(DealTypes.DEAL_IMAGE06)) {
                res = R.drawable.tag_board;
            } else if (type.equals(DealTypes.DEAL_IMAGE07)) {
                res = R.drawable.tag_ysim;
            } else if(type.equals(DealTypes.DEAL_IMAGE08)){
                res = R.drawable.deal_image08;
            }
        }
        return res;
    }

    /**
     * Null for a missing or empty list or an out-of-range position, so callers never reach an
     * index exception.
     */
    public SearchThread getThread(int position) {
        return threads == null || threads.isEmpty() || position < 0 || position >= threads.size() ? null : threads.get(position);
    }

    /**
     * Stores the list as given without calling notifyDataSetChanged.
     */
    public void setThreads(List<SearchThread> Threads) {
        this.threads = Threads;
    }


    @Override
    public int getCount() {
        return threads == null ? 0 : threads.size();
    }

    @Override
    public Object getItem(int position) {
        return getThread(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchThread thread = getThread(position);
        if (thread == null)
            return null;
        // Views are looked up once per inflated cell and kept in the holder; recycled cells read
        // them back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cell_danzi, null);
            ViewHolder holder = new ViewHolder();
            holder.typeIcon = (ImageView) convertView
                    .findViewById(R.id.danzi_pic);
            holder.subjectView = (TextView) convertView
                    .findViewById(R.id.danzi_title);
            holder.sortLabel = (TextView) convertView
                    .findViewById(R.id.sort_label);
            holder.authorView = (TextView) convertView
                    .findViewById(R.id.author_name);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.createtime);
            holder.statsView = (TextView) convertView
                    .findViewById(R.id.danzi_post_view_count);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Keeps the row's thread on the holder so code holding the cell's tag can reach it.
        holder.thread = thread;

        holder.typeIcon.setImageResource(getIconResForType(thread.getType()));
        // The sort id is matched against three string resources; if none match, the label text is
        // set to null and shows empty.
        if (!TextUtils.isEmpty(thread.getSortid())) {
            String typeSortTxt = null;
            if (thread.getSortid().equals(
                    context.getString(R.string.sort_to_me))) {
                typeSortTxt = context.getString(R.string.to_me);
            }
            if (thread.getSortid().equals(
                    context.getString(R.string.sort_from_me))) {
                typeSortTxt = context.getString(R.string.from_me);
            }
            if (thread.getSortid().equals(
                    context.getString(R.string.sort_same))) {
                typeSortTxt = context.getString(R.string.same);
            }
            holder.sortLabel.setText(typeSortTxt);
        }
        holder.subjectView.setText(thread.getSubject());
        holder.authorView.setText(thread.getAuthor());
        holder.timeView.setText(thread.getTonow());
        // Counts are shown as replies/views, so 12 replies and 340 views give 12/340.
        holder.statsView.setText(thread.getReplies() + "/"
                + thread.getViews());
        return convertView;
    }

    public class ViewHolder {
        public ImageView typeIcon;
        public TextView subjectView;
        public TextView sortLabel;
        public TextView authorView;
        public TextView timeView;
        public TextView statsView;
        public SearchThread thread;
    }
}
