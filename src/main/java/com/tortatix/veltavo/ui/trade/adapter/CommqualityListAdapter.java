/*
 * Adapter listing labels given as string resource IDs, one per position, with the selected one
 * shown in a contrast color and with its icon visible.
 */
package com.tortatix.veltavo.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.veltavo.R;

public class CommqualityListAdapter extends BaseAdapter {
    private final Context context;
    private final int[] labelResIds;


    /**
     * Does not refresh the list by itself.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private int selectedPosition = 0;

    public CommqualityListAdapter(Context context, int[] commqualityIds) {
        this.context = context;
        this.labelResIds = commqualityIds;
    }

    /**
     * Resolves the resource on each call; position has to be within the array.
     */
    public String getLabel(int position) {
        return context.getString(labelResIds[position]);
    }


    @Override
    public int getCount() {
        return labelResIds == null ? 0 : labelResIds.length;
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cell_forum_type, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.label.setText(getLabel(position));
        // Both branches reset the color and icon, so recycled cells carry no old highlight.
        if (position == selectedPosition) {
            holder.label.setTextColor(context.getResources().getColor(
                    R.color.text_contrast_secondary));
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.label.setTextColor(context.getResources().getColor(
                    R.color.text_normal_secondary));
            holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView label;
        ImageView icon;
    }
}
