/*
 * Feeds a list of SearchForum results to a list view, one row per entry showing its title. Rows
 * are inflated once and then recycled, with a ViewHolder in each row's tag that holds the title
 * view and the bound forum; a null list counts as empty.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.forum.bean.SearchForum;

import java.util.ArrayList;

public class ForumSearchResultAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SearchForum> forums;

    public ForumSearchResultAdapter(Context context, ArrayList<SearchForum> forums) {
        this.context = context;
        this.forums = forums;
    }

    @Override
    public int getCount() {
        return forums == null ? 0 : forums.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions at or past the end return null, which getView then turns into a null row.
        if (forums == null || i > forums.size() - 1) {
            return null;
        } else {
            return forums.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final SearchForum forum = (SearchForum) getItem(position);
        if (forum == null) {
            return null;
        }
        // Only a freshly inflated row looks up its title view; a recycled row reuses the holder
        // already stored in its tag.
        if (view == null) {
            view = View.inflate(context, R.layout.forum_search_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.search_result_title);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            return null;
        }
        holder.forum = forum;
        holder.title.setText(forum.title);
        return view;
    }

    public class ViewHolder {
        public SearchForum forum;
        public TextView title;
    }
}
