/*
 * Binds forum subjects to list rows that show the HTML-rendered title, the last poster, the
 * relative last-post time, reply and view counts, and two icons. Each row's title colour reflects
 * a per-user clicked flag read from SubjectClickStatusSharedPreference, keyed by the subject and
 * the current user's uid, or an empty string when there is no user. Tapping a row's container
 * records the click, greys the title and opens ForumDetailActivity for the subject's tid.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SubjectClickStatusSharedPreference;
import com.tortatix.veltavo.ui.forum.bean.Subject;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumSubjectListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<Subject> subjects;

    /**
     * The list reference is kept as passed; setSubjects swaps it and refreshes the rows.
     */
    public ForumSubjectListAdapter(Context context, ArrayList<Subject> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    public Subject getSubject(int position) {
        if (subjects == null || position > subjects.size() - 1) {
            return null;
        } else {
            return subjects.get(position);
        }
    }


    public void markAsRead(ViewHolder holder) {
        // Grey for subjects already opened; unread titles get the darker colour set in getView.
        holder.titleView.setTextColor(Color.parseColor("#b0b0b0"));
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public Object getItem(int i) {
        return getSubject(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final Subject subject = getSubject(position);
        if (subject == null) {
            // Positions past the end give a null row.
            return null;
        }
        if (view == null) {
            view = View.inflate(context, R.layout.forum_line_subject_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.authorView = (TextView) view.findViewById(R.id.author);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.countView = (TextView) view.findViewById(R.id.count);
            holder.topIcon = (ImageView) view.findViewById(R.id.top_mark);
            holder.hotIcon = (ImageView) view.findViewById(R.id.hot_mark);
            // The container that takes row clicks has the id forum_sign_scrollView, which onClick
            // also matches.
            holder.container = (LinearLayout) view.findViewById(R.id.forum_sign_scrollView);
            view.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.titleView.setText(Html.fromHtml(subject.subject));
        holder.authorView.setText(subject.lastPoster);
        holder.timeView.setText(StringUtils.formatRelativeTime(System.currentTimeMillis(), subject.lastPost));
        // Replies come first, then views, so 3 replies and 120 views show as 3/120.
        holder.countView.setText(subject.replies + "/" + subject.views);
        holder.subject = subject;

        // 显示图标
        if (subject.hasImage) {
            holder.hotIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hotIcon.setVisibility(View.GONE);
        }
        // Like the image flag above, this sets visibility in both branches because recycled rows
        // keep the icons of their previous subject; hotIcon follows hasImage and topIcon follows
        // hasVideo.
        if (subject.hasVideo) {
            holder.topIcon.setVisibility(View.VISIBLE);
        } else {
            holder.topIcon.setVisibility(View.GONE);
        }
        // 显示发帖的点击状态
        SubjectClickStatusSharedPreference ssps = SubjectClickStatusSharedPreference.getInstance(context);
        boolean clicked = ssps.isClicked(subject, UserManager.getInstance(context).getUser() == null ? "" : UserManager.getInstance(context).getUser().getUid());
        // Both colours are set explicitly so that a row recycled from a read subject does not
        // leave an unread title grey.
        if (clicked) {
            // 置为已读
            markAsRead(holder);
        } else {
            holder.titleView.setTextColor(Color.parseColor("#5b5b5b"));
        }
        // 整个条目点击事件
        holder.container.setTag(holder);
        // The adapter is the single listener for all rows; the holder in the container's tag tells
        // onClick which subject was tapped.
        holder.container.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forum_sign_scrollView: {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null) {
                    SubjectClickStatusSharedPreference ssps = SubjectClickStatusSharedPreference.getInstance(context);
                    // The click is stored as well as the title being greyed, so the next getView
                    // for this subject also shows it as read.
                    ssps.markSubjectClicked(holder.subject, UserManager.getInstance(context).getUser() == null ? "" : UserManager.getInstance(context).getUser().getUid());
                    this.markAsRead(holder);
                    // 跳转到详情列表
                    Intent intent = ForumDetailActivity.createIntent(context, holder.subject.tid);
                    context.startActivity(intent);
                }
                break;
            }
        }
    }

    public class ViewHolder {
        public Subject subject;
        public TextView titleView;
        public TextView authorView;
        public TextView timeView;
        public TextView countView;
        public ImageView topIcon;
        public ImageView hotIcon;
        public LinearLayout container;
    }
}
