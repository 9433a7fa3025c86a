/*
 * Turns ReceivedReply items into rows of the item_remind_list layout and reuses recycled rows
 * through a Holder stored in each row's tag. NewsRemindListFragment creates the adapter with no
 * list and later passes its own list to setReplies, so items appended by the fragment appear after
 * notifyDataSetChanged. Every row shows only the type section: the sender's nickname, a relative
 * time, the comment that was replied to, and the reply text.
 */
package com.tortatix.veltavo.ui.remind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.my.bean.ReceivedReply;
import com.tortatix.veltavo.util.StringUtils;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.util.List;

public class ReceovedReplyListAdapter extends BaseAdapter {

    private Context context;
    private List<ReceivedReply> replies;

    public ReceovedReplyListAdapter(Context context, List<ReceivedReply> replies) {
        this.context = context;
        this.replies = replies;
    }

    /**
     * Removes <a ...>, </a>, [a ...], [/a], <font ...> and </font> while keeping the text between
     * them. The lazy match ends each opening tag at its first closing bracket, so "<a
     * href=x>hi</a>" becomes "hi".
     */
    private String stripTags(String content) {
        String newstr = content.replaceAll("<a[\\s\\S]+?>|</a>", "");
        newstr = newstr.replaceAll("\\[a[\\s\\S]+?\\]|\\[/a\\]", "");
        return newstr.replaceAll("<font[\\s\\S]+?>|</font>", "");
    }

    /**
     * The list is stored by reference and not copied, so later additions made by the caller show
     * up on the next notify.
     */
    public void setReplies(List<ReceivedReply> replies) {
        this.replies = replies;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return replies == null ? 0 :replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_remind_list, null);
            holder = new Holder(this);
            ViewMappingUtil.mapViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Both section visibilities are set on every bind, because a recycled row may carry other
        // settings.
        holder.typeLayout.setVisibility(View.VISIBLE);
        holder.quoteLayout.setVisibility(View.GONE);
        holder.titleText.setText(replies.get(position).getNickname());
        holder.timeText.setText(StringUtils.formatRelativeTime(System.currentTimeMillis(), replies.get(position).getTimeline()));
        // The view held as nameText (R.id.content) shows the comment label followed by the
        // original comment text. titleText (R.id.name) shows the nickname, and contentText
        // (R.id.reply) shows the reply.
        holder.nameText.setText(context.getString(R.string.comment) + replies.get(position).getComment().getContent());
        holder.contentText.setText(replies.get(position).getContent());

        return convertView;
    }

    /**
     * ViewMappingUtil.mapViews fills these fields from their ViewMapping ids. The quote, divider
     * and footer views are mapped but never set by getView.
     */
    class Holder {
        final ReceovedReplyListAdapter adapter;

        Holder(ReceovedReplyListAdapter adapter) {
            this.adapter = adapter;
        }

        @ViewMapping(R.id.name)
        public TextView titleText;
        @ViewMapping(R.id.time)
        public TextView timeText;
        @ViewMapping(R.id.content)
        public TextView nameText;
        @ViewMapping(R.id.reply)
        public TextView contentText;
        @ViewMapping(R.id.quote)
        public TextView quoteText;
        @ViewMapping(R.id.quote_time)
        public TextView quoteTimeText;

        @ViewMapping(R.id.layout_type)
        public ViewGroup typeLayout;
        @ViewMapping(R.id.layout_quote)
        public ViewGroup quoteLayout;

        @ViewMapping(R.id.divider)
        public View divider;
        @ViewMapping(R.id.footer)
        public View footer;
    }
}
