/*
 * Feeds a GridView with thumbnails of the photos picked for a post, followed by one extra cell
 * that shows an add-picture image. getCount reports one more than the list size, and getView draws
 * that trailing cell, and any item whose path is empty, as the add cell; every other item is drawn
 * as a bitmap decoded once per path, with a delete button. Pressing delete removes the item from
 * the shared list and forwards the click to the listener given at construction. It then calls
 * notifyDataSetChanged, which resizes the GridView to fit the new count before redrawing.
 */
package com.tortatix.veltavo.ui.trade.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvetro.util.LayoutUtil;
import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.trade.bean.PhotoItemBean;
import com.tortatix.veltavo.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于发表的时候显示的图片列表
 */
public class PhotoGridViewAdapter extends BaseAdapter {

    private Context context;
    private GridView gridView;
    /**
     * Held by reference, so removals made by the delete button change the caller's list too.
     */
    ArrayList<PhotoItemBean> photoItems;


    View.OnClickListener onDeleteListener;
    /**
     * Maps a photo path to its decoded thumbnail, so scrolling or redrawing decodes each path only
     * once; entries are added but never removed here.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public PhotoGridViewAdapter(Context mContext, GridView gridView,
            ArrayList<PhotoItemBean> photoItems, View.OnClickListener mOnClickListener) {
        context = mContext;
        this.gridView = gridView;
        this.photoItems = photoItems;
        this.onDeleteListener = mOnClickListener;
    }

    /**
     * 更新GridView的宽度
     */
    private void updateGridWidth() {
        // Width fits every photo plus the add cell at 90dp each, with 5dp between cells; for 2
        // photos that is 3 × 90dp + 2 × 5dp = 280dp, each term converted to pixels separately.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = (photoItems.size() + 1) * LayoutUtil.dip2px(context, 90) + photoItems.size()
                * LayoutUtil.dip2px(context, 5);
        gridView.setLayoutParams(params);
    }

    /**
     * Only swaps the list; the width and the grid are not refreshed until notifyDataSetChanged is
     * called.
     */
    public void setPhotoItems(ArrayList<PhotoItemBean> photoItems) {
        this.photoItems = photoItems;
    }

    @Override
    public int getCount() {
        // The extra slot past the last photo is the add-picture cell.
        return photoItems.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must read items from their own list rather than through the
        // adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is reused only if it carries a ViewHolder tag; otherwise a fresh row is
        // inflated and tagged.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_photo_gallery_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.photoitem_imageview);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        }
        // 如果是最后一个的话就显示添加图片按钮
        if (position >= photoItems.size() || StringUtil.isEmpty(photoItems.get(position).getPath())) {
            // Reached for the trailing slot and for any bean with an empty path, which both show
            // the add image with no delete button.
            holder.deleteButton.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.add_pic_selector);
        } else {
            String bitmapPath = photoItems.get(position).getPath();
            // Thumbnails are sampled toward 70dp × 70dp, smaller than the 90dp cell used for the
            // grid width.
            if (!bitmapCache.containsKey(bitmapPath)) {
                Bitmap bitmap = ImageUtil.decodeSampledBitmap(bitmapPath,
                        LayoutUtil.dip2px(context, 70), LayoutUtil.dip2px(context, 70));
                holder.imageView.setImageBitmap(bitmap);
                bitmapCache.put(bitmapPath, bitmap);
            } else {
                holder.imageView.setImageBitmap(bitmapCache.get(bitmapPath));
            }
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The tag lets the external delete listener read which bean was removed from the view
            // it receives.
            holder.deleteButton.setTag(photoItems.get(position));
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this cell was bound, before the
                    // listener runs, so the listener already sees the shorter list.
                    photoItems.remove(position);
                    onDeleteListener.onClick(v);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * 重写notifyDataSetChanged方法，在适配器中更改了Item的数目之后，更新GridView的宽度
     */
    @Override
    public void notifyDataSetChanged() {
        // Resizing first means the redraw that follows already has room for the new cell count.
        updateGridWidth();
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imageView;
        ImageView deleteButton;
    }
}
