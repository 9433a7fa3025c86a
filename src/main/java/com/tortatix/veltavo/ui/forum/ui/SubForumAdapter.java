/*
 * Binds a forum's sub-forums to a list of rows that show each title. The caller's list backs the
 * adapter directly.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.forum.bean.Forum;

import java.util.ArrayList;

/**
 * Sub-forums of the forum shown in ForumSubjectListFragment. Each row's tag is its Forum.
 */
public class SubForumAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list itself, so adding or removing forums needs notifyDataSetChanged to
     * show.
     */
    private ArrayList<Forum> forums;

    public SubForumAdapter(Context context, ArrayList<Forum> forums) {
        this.context = context;
        this.forums = forums;
    }

    @Override
    public int getCount() {
        return forums.size();
    }

    @Override
    public Object getItem(int position) {
        return forums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are, and every field is set again below so no stale
            // title remains.
            convertView = View.inflate(context, R.layout.subject_sub_forum_item_layout, null);
        }
        Forum forum = forums.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(forum.title);
        // The tag carries the Forum, so a click handler can read it from the row without a
        // position lookup.
        convertView.setTag(forum);
        return convertView;
    }
}
