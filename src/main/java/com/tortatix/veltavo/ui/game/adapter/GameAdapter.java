/*
 * Binds a list of GameHomeListBean items to single-TextView rows that show each bean's title,
 * reusing recycled rows through a GameAdapterViewHolder kept in the row's tag. Callers hand over
 * the list with setBeans, which triggers a redraw; until then the adapter reports zero rows.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.game.bean.GameHomeListBean;

import java.util.List;

public class GameAdapter extends BaseAdapter {
    private List<GameHomeListBean> beans;
    private Context context;

    public GameAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list appear
     * only after another notify.
     */
    public void setBeans(List<GameHomeListBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public GameHomeListBean getBean(int position) {
        // Returns null before any list is set; an out-of-range position throws from the list
        // itself.
        return beans != null ? beans.get(position) : null;
    }

    @Override
    public int getCount() {
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameAdapterViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so layout params from the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_list_item_textview, null, false);
            viewHolder = new GameAdapterViewHolder(this);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GameAdapterViewHolder) convertView.getTag();
        }
        GameHomeListBean bean = getBean(position);
        // getCount is zero when no list is set, so the bean here is non-null unless the list
        // itself holds a null.
        viewHolder.textView.setText(bean.getTitle());
        return convertView;
    }
}
