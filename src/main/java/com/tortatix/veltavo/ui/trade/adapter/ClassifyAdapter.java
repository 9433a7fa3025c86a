/*
 * Adapter listing thread types by name, giving the selected position a contrast color and a
 * visible icon and every other row the normal color with no icon. checkMode picks which of two
 * sections of the cell layout is shown.
 */
package com.tortatix.veltavo.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.trade.bean.ThreadType;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {
    private final Context context;
    private final List<ThreadType> threadTypes;

    /**
     * Does not notify; notifyDataSetChanged has to follow for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private int selectedPosition = 0;
    private boolean checkMode = false;

    /**
     * Affects only cells inflated afterwards, because the mode is applied when a cell is first
     * created and recycled cells keep it.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    public ClassifyAdapter(Context context, List<ThreadType> commqualityIds) {
        this.context = context;
        this.threadTypes = commqualityIds;
    }

    /**
     * No bounds check: position has to be within the list.
     */
    public ThreadType getThreadType(int position) {
        return threadTypes.get(position);
    }

    @Override
    public int getCount() {
        return threadTypes == null ? 0 : threadTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return getThreadType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder caches the label and icon so recycled cells skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cell_forum_type, null);
            View mCheckModeItem = convertView
                    .findViewById(R.id.layout_check_mode_item);
            View mNormalModeItem = convertView
                    .findViewById(R.id.layout_normal_mode_item);
            if (checkMode) {
                mCheckModeItem.setVisibility(View.VISIBLE);
                mNormalModeItem.setVisibility(View.GONE);
            } else {
                mCheckModeItem.setVisibility(View.GONE);
                mNormalModeItem.setVisibility(View.VISIBLE);
            }
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ThreadType tg = getThreadType(position);
        holder.label.setText(tg.getName());
        // Both branches set the color and icon visibility, so a recycled cell never keeps the
        // previous row's highlight.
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
