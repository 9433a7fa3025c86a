/*
 * Lists past search strings as text rows, each bound through a GameHistorySearchViewHolder cached
 * in the row's tag. setItems swaps in a new list and redraws; a null list yields no rows.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;

import java.util.List;

public class GameHistorySearchAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public GameHistorySearchAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public String getItemAt(int position) {
        // Returns null when no list is set; getCount is then zero, so getView is not asked for any
        // row.
        return items == null ? null : items.get(position);
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameHistorySearchViewHolder viewHolder;
        View view = convertView;
        // Only new views are built here; recycled ones already carry the holder in the tag read
        // below.
        if (view == null) {
            viewHolder = new GameHistorySearchViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.game_history_item, null, false);
            viewHolder.textView = (TextView) view.findViewById(R.id.text);
            view.setTag(viewHolder);
        }
        viewHolder = (GameHistorySearchViewHolder) view.getTag();
        // Reads the list directly, relying on getCount having bounded the position.
        String text = items.get(position);
        viewHolder.textView.setText(text);
        return view;
    }
}
