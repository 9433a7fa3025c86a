/*
 * Shows developer names as text rows, where two marker strings read from resources, the
 * empty-developer text and the more-developer text, switch a row to a different layout. A null
 * list is shown as one empty row. getItemViewType picks the row kind by comparing each entry with
 * these strings. getView binds normal rows through a cached GameDeveloperViewHolder and inflates a
 * fresh view for marker rows.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;

import java.util.List;

public class GameDeveloperAdapter extends BaseAdapter {
    /**
     * View-type codes; together with typeMore these three values match getViewTypeCount.
     */
    private int typeNormal = 0;
    private int typeEmpty = 1;

    private Context context;
    private List<String> items;

    public GameDeveloperAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public String getItemAt(int position) {
        // With no list the only position is 0, and it maps to the empty-developer text, which
        // matches getCount's single row.
        return items == null ? context.getString(R.string.game_empty_developer) : items.get(position);
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 1 : items.size();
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
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // a missing list is shown as the single empty entry
        return items == null || TextUtils.equals(items.get(position), context.getString(R.string.game_empty_developer))
                ? typeEmpty
                : TextUtils.equals(items.get(position), context.getString(R.string.game_more_developer))
                ? typeMore : typeNormal;
    }

    /**
     * Initialized during construction like the other fields, so its place below getItemViewType
     * does not matter.
     */
    private int typeMore = 2;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        GameDeveloperViewHolder viewHolder;
        View view = convertView;
        if (view == null) {
            viewHolder = new GameDeveloperViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.game_item_content, null, false);
            // The root of the item layout is itself cast to TextView.
            viewHolder.textView = (TextView) view;
            view.setTag(viewHolder);
        }
        viewHolder = (GameDeveloperViewHolder) view.getTag();

        if (type == typeNormal) {
            viewHolder.textView.setText(items.get(position));
        } else if (type == typeEmpty) {
            // Marker rows get a newly inflated view on every bind, and that view is returned in
            // place of the recycled one.
            view = LayoutInflater.from(context).inflate(R.layout.game_item_emptyview, null, false);
            ((TextView) view).setText(context.getString(R.string.game_empty_developer));
        } else if (type == typeMore) {
            view = LayoutInflater.from(context).inflate(R.layout.game_item_emptyview, null, false);
            ((TextView) view).setText(context.getString(R.string.game_more_developer));
        } else {
            view = null;
        }
        return view;
    }
}
