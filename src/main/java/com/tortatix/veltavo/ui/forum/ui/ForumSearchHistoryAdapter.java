/*
 * List adapter for search-history keywords. It holds the caller's own list, so changes made to
 * that list elsewhere appear after notifyDataSetChanged. Each row's ViewHolder keeps the row's
 * keyword, so click handlers can read it from the view's tag.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;

import java.util.ArrayList;

public class ForumSearchHistoryAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<String> items;

    public ForumSearchHistoryAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position yields null instead of an exception.
        if (items != null && position <= items.size() - 1) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String keyword = (String) getItem(position);
        // Rows are inflated once and then reused. The holder tagged on creation keeps the text
        // view and the row's current keyword.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_history, null);
            ViewHolder holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.history_text);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A recycled view with no ViewHolder tag is not reused; in that case null is returned.
        if (holder == null) {
            convertView = null;
        } else {
            holder.keyword = keyword;
            holder.titleView.setText(keyword);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView titleView;

        public String keyword;
    }
}
