/*
 * Lists saved drafts read from the database through DBInstance. The list is loaded in the
 * constructor and loaded again on every notifyDataSetChanged, so each refresh shows what the
 * database holds at that moment. getView binds each draft's title, its relative time and its forum
 * name into a recycled or newly inflated row, using a default title string when the title is
 * empty.
 */
package com.tortatix.veltavo.ui.draft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.forum.bean.Draft;
import com.tortatix.veltavo.util.StringUtils;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends BaseAdapter
{
    private Context context;

    private List<Draft> drafts;

    public DraftAdapter(Context context)
    {
        this.context = context;
        loadDrafts();
    }

    private void loadDrafts()
    {
        // A null result from the database becomes an empty list, so getCount can call size without
        // a null check.
        drafts =  DBInstance.getInstance(context).getDraftList();
        if (drafts == null){
            drafts = new ArrayList<Draft>();
        }
    }

    public Draft getDraft(int position)
    {
        return drafts.get(position);
    }

    public void removeDraft(int position)
    {
        // The following notifyDataSetChanged replaces the list with a fresh database read before
        // the views redraw.
        drafts.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return drafts.size();
    }

    @Override
    public Object getItem(int i)
    {
        return getDraft(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        DraftAdapter$ViewHolder holder;
        if (view == null)
        {
            holder = new DraftAdapter$ViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.list_item_draft, null);
            ViewMappingUtil.mapViews(holder, view);
            view.setTag(holder);
        }
        else
        {
            holder = (DraftAdapter$ViewHolder) view.getTag();
        }

        Draft draft = getDraft(i);
        // When StringUtil.isEmpty reports the title empty, the row shows the default post title
        // string instead.
        holder.titleView.setText(StringUtil.isEmpty(draft.getTitle()) ? context.getString(R.string
                .forum_post_title_default) : draft.getTitle());
        holder.timeView.setText(StringUtils.formatRelativeTime(System.currentTimeMillis(), draft.getTime()));
        holder.forumNameView.setText(draft.getForumName());
        return view;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Reloading before calling super means the list view redraws from the fresh list;
        // DraftListActivity relies on this when it refreshes after returning from another screen.
        loadDrafts();
        super.notifyDataSetChanged();
    }
}
