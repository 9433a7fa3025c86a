/*
 * List adapter for WheelView: getView delegates to the three-argument getItem. That method reuses
 * a recycled view when one is given, otherwise inflates itemResource, then writes the item's text
 * into it.
 */
package com.tortatix.veltavo.common.ui.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The items of a wheel, each shown as its text in the given item layout (a TextView, or a layout
 * whose first view is one).
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;
    private final int itemResource;

    public ArrayWheelAdapter(Context context, List<T> items, int itemResource) {
        this.context = context;
        this.items = items;
        this.itemResource = itemResource;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemResource, parent, false);
        // If the layout is neither a TextView nor a ViewGroup whose first child is one, this cast
        // throws ClassCastException.
        TextView text = (TextView) (view instanceof TextView ? view : ((ViewGroup) view).getChildAt(0));
        // String.valueOf turns a null item into the text "null".
        text.setText(String.valueOf(items.get(index)));
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position, convertView, parent);
    }
}
