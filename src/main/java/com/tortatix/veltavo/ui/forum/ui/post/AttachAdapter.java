/*
 * Shows the pictures attached to a post as thumbnails with delete buttons, plus a trailing add
 * tile while there is room for more. The adapter keeps the caller's list and appends to it a
 * placeholder item that stands for the add tile. The constructor and setItems both go through
 * updateItems, which keeps at most one placeholder. Deleting posts a CANCEL_UPLOAD_IMG event on
 * EventBus carrying the cell position, and thumbnails come from the cache shared with
 * AlbumBitmapLoader.
 */
package com.tortatix.veltavo.ui.forum.ui.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvetro.util.LayoutUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.forum.bean.AttachItem;
import com.tortatix.veltavo.util.CommonUtil;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.volley.plus.ImageReSizer;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AttachAdapter extends BaseAdapter {

    private List<AttachItem> items;
    private Context context;
    private int maxCount;

    private View.OnClickListener addClickListener;
    /**
     * An id of -1 and a null path mark this item; getView recognises the add tile by those two
     * values, not by identity.
     */
    private AttachItem placeholder = new AttachItem(-1, null);

    static class ViewHolder {
        @ViewMapping(R.id.thumbnail)
        ImageView thumbnail;

        @ViewMapping(R.id.delete)
        ImageView deleteButton;
    }

    public AttachAdapter(Context context, List<AttachItem> items, int maxCount, View.OnClickListener addClickListener) {
        this.context = context;
        this.maxCount = maxCount;
        this.addClickListener = addClickListener;
        updateItems(items);
    }

    private void setCancelListener(final int position, ViewHolder holder) {
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position was captured at bind time, so receivers must treat it as an index
                // into this adapter's list, placeholder included.
                EventBus.getDefault().post(new ActionEvent<Integer>(ActionType.CANCEL_UPLOAD_IMG, Integer.valueOf(position)));
                    // Closes the soft keyboard and moves focus to the delete button's parent view.
                    CommonUtil.hideSoftInput(view);
                    ((View) view.getParent()).requestFocus();
            }
        });
    }

    private void clearCancelListener(ViewHolder holder) {
        holder.deleteButton.setOnClickListener(null);
    }

    /**
     * The list is changed in place, so afterwards the caller's list also holds the placeholder and
     * its positions count it.
     */
    private void updateItems(List<AttachItem> items) {
        this.items = items;
        // Drops any earlier placeholder first so repeated calls never add a second one; the
        // removal relies on the list's equals-based remove.
        if (this.items.size() > 0) {
            if (this.items.contains(placeholder)) {
                this.items.remove(placeholder);
            }
        }

        // With maxCount 9 and 3 pictures the list ends with 4 cells; with 9 pictures no add tile
        // is appended.
        if (this.items.size() < maxCount) {
            this.items.add(placeholder);
        }
    }

    public AttachItem getPlaceholder() {
        return placeholder;
    }

    public AttachItem getItemAt(int i) {
        return items.get(i);
    }

    public void setItems(List<AttachItem> items) {
        updateItems(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_thread_photo, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttachItem item = getItemAt(position);
        // Views are mapped on every bind, for new and recycled rows alike, through the ViewMapping
        // annotations on the holder.
        ViewMappingUtil.mapViews(holder, convertView);
        // Drops the listener left from the row's previous binding before it is rebound.
        clearCancelListener(holder);
        if (item.getId() == -1 && item.getPath() == null) {
            holder.thumbnail.setImageResource(R.drawable.image_tupian);
            holder.thumbnail.setOnClickListener(addClickListener);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            Bitmap bitmap = AlbumBitmapLoader.getBitmapCache().get(item.getId());
            if (bitmap == null) {
                // On a cache miss, the file at the item's path is decoded, scaled to a 60dp
                // square, and cached under the item's id for later binds.
                bitmap = ImageReSizer.decodeScaledBitmap(item.getPath(), LayoutUtil.dip2px(context, 60), LayoutUtil.dip2px(context, 60));
                AlbumBitmapLoader.getBitmapCache().put(item.getId(), bitmap);
            }
            holder.thumbnail.setImageBitmap(bitmap);
            // Only the add tile reacts to thumbnail taps.
            holder.thumbnail.setOnClickListener(null);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        // This is set on every row, the add tile included, even though the add tile's delete
        // button is hidden.
        setCancelListener(position, holder);

        return convertView;
    }
}
