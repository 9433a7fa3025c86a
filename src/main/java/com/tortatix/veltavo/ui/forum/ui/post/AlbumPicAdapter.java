/*
 * Fills the picker's grid with one PhotoGridItem per picture in a single album, showing each
 * picture's thumbnail and checked state. Each cell's select and image views get tags carrying the
 * position. PhotoActivity parses those tags in its click handler to find the picture.
 */
package com.tortatix.veltavo.ui.forum.ui.post;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.tortatix.veltavo.ui.forum.bean.Album;
import com.tortatix.veltavo.ui.forum.bean.AttachItem;

public class AlbumPicAdapter extends BaseAdapter {
    private Context context;
    private boolean selectable;
    private Album album;

    public AlbumPicAdapter(Context context, Album album, boolean selectable) {
        this.context = context;
        this.album = album;
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return album.getPicList().size();
    }

    @Override
    public Object getItem(int i) {
        return album.getPicList().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoGridItem gridItem;
        if (convertView == null) {
            gridItem = new PhotoGridItem(context,selectable);
            // A new cell is made only when there is none to recycle, and it fills its grid slot.
            gridItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        } else {
            gridItem = (PhotoGridItem) convertView;
            // Cancels the recycled cell's pending thumbnail so it cannot overwrite this picture.
            AlbumBitmapLoader.resetItem(gridItem);
        }
        // The "select_" and "image_" prefixes must match the offsets PhotoActivity uses to cut off
        // the index, which are 7 and 6 characters.
        gridItem.getmSelect().setTag("select_" + position);
        gridItem.getmImageView().setTag("image_" + position);

        AlbumBitmapLoader.loadItemImage(gridItem, ((AttachItem) album.getPicList().get(position)).getId());
        gridItem.setChecked(((AttachItem) album.getPicList().get(position)).isSelect());
        return gridItem;
    }

}
