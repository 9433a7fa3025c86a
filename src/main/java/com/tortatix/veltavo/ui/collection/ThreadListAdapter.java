/*
 * Binds a list of Subject records to thread rows in a list view. getView inflates a row only when
 * none is recycled and caches its views in a ThreadListAdapter$ViewHolder stored as the row's tag.
 * On recycled rows it reads that holder back. It then fills the title, author, relative time and
 * reply/view counts, and shows or hides the image and video markers. The list is kept by
 * reference, so later changes to it show after notifyDataSetChanged.
 */
package com.tortatix.veltavo.ui.collection;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.user.profile.bean.Subject;
import com.tortatix.veltavo.util.StringUtils;

import java.util.List;

public class ThreadListAdapter extends BaseAdapter
{
    private Context context;

    private List<Subject> subjects;

    public ThreadListAdapter(Context context, List<Subject> subjects)
    {
        this.context = context;
        this.subjects = subjects;
    }

    public Subject getSubjectAt(int position)
    {
        // A null list gives null for any position; otherwise an out-of-range position throws from
        // List.get.
        return subjects == null ? null : subjects.get(position);
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list view shows no rows.
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getSubjectAt(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id stays with a subject only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ThreadListAdapter$ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.list_item_mine_collection_thread, null);
            viewHolder = new ThreadListAdapter$ViewHolder(this);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.authorView = (TextView) convertView.findViewById(R.id.author);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.statsView = (TextView) convertView.findViewById(R.id.stats);
            viewHolder.imageIcon = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.video);
            // Storing the holder as the tag lets the else branch skip findViewById on recycled
            // rows.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ThreadListAdapter$ViewHolder) convertView.getTag();
        }
        Subject subject = subjects.get(position);
        // The subject text is parsed as HTML, so markup and entities in titles render as styled
        // text.
        viewHolder.titleView.setText(Html.fromHtml(subject.getSubject()));
        viewHolder.authorView.setText(String.valueOf(subject.getAuthor()));
        // The time is relative to the clock at bind time, so it only changes when the row is bound
        // again.
        viewHolder.timeView.setText(StringUtils.formatRelativeTime(System.currentTimeMillis(), subject.getTimeline()));
        // Shown as replies/views; for example, 12 replies and 340 views give "12/340".
        viewHolder.statsView.setText(subject.getReplies() + "/" + subject.getViews());
        // Both branches set visibility because a recycled row keeps whatever state it had for the
        // subject it showed before.
        if (subject.isHasImage())
        {
            viewHolder.imageIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.imageIcon.setVisibility(View.GONE);
        }

        if (subject.isHasVideo())
        {
            viewHolder.videoIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.videoIcon.setVisibility(View.GONE);
        }

        return convertView;
    }
}
