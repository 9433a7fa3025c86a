/*
 * Shows Remind items in item_remind_list rows, keeping a Holder for each recycled row in its tag.
 * getView picks a section by type code. Code 0 shows the type section with the last poster, a
 * relative time and the quote rendered as HTML. Any other code shows the quote section with
 * tag-stripped HTML and the time. RemindListFragment creates the adapter empty, passes in the list
 * from each first page, and then appends later pages to that same list.
 */
package com.tortatix.veltavo.ui.remind;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.remind.bean.Remind;
import com.tortatix.veltavo.util.StringUtils;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.util.List;

public class RemindListAdapter extends BaseAdapter {

    private Context context;
    private List<Remind> reminds;

    public RemindListAdapter(Context context, List<Remind> reminds) {
        this.context = context;
        this.reminds = reminds;
    }

    /**
     * Removes <a ...>, </a>, [a ...], [/a], <font ...> and </font> while keeping the text between
     * them. For example, "[a x]go[/a]" becomes "go".
     */
    private String stripTags(String content) {
        String newstr = content.replaceAll("<a[\\s\\S]+?>|</a>", "");
        newstr = newstr.replaceAll("\\[a[\\s\\S]+?\\]|\\[/a\\]", "");
        return newstr.replaceAll("<font[\\s\\S]+?>|</font>", "");
    }

    /**
     * The list is kept by reference, so the fragment's later appends show after
     * notifyDataSetChanged.
     */
    public void setReminds(List<Remind> reminds) {
        this.reminds = reminds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before the first page
        // arrives.
        return reminds == null ? 0 :reminds.size();
    }

    @Override
    public Object getItem(int position) {
        return reminds.get(position);
    }

    @Override
    public long getItemId(int position) {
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
        // Rows are recycled across type codes, so each branch sets both section visibilities
        // again.
        int type = reminds.get(position).getTypeCode();
        switch (type) {
            case 0:
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.quoteLayout.setVisibility(View.GONE);
                holder.nameText.setText(reminds.get(position).getLastPoster());
                holder.timeText.setText(StringUtils.formatRelativeTime(System.currentTimeMillis(), reminds.get(position).getTimeLine()));
                holder.replyText.setVisibility(View.GONE);
                // Html.fromHtml turns the quote's markup into styled text; the reply view stays
                // hidden for this type.
                holder.contentText.setText(Html.fromHtml(reminds.get(position).getQuote()));
                holder.divider.setVisibility(View.GONE);
                holder.footer.setVisibility(View.VISIBLE);
                break;
            default:
                holder.typeLayout.setVisibility(View.GONE);
                holder.quoteLayout.setVisibility(View.VISIBLE);
                // For non-zero codes the link and font tags are removed before rendering, so
                // "<font color=red>Hi</font>" shows as plain "Hi".
                holder.quoteText.setText(Html.fromHtml(stripTags(reminds.get(position).getQuote())));
                holder.quoteTimeText.setText(StringUtils.formatRelativeTime(System.currentTimeMillis(), reminds.get(position).getTimeLine()));
                break;
        }
        return convertView;
    }

    /**
     * ViewMappingUtil.mapViews fills these fields from their ViewMapping ids.
     */
    class Holder {
        final RemindListAdapter adapter;

        Holder(RemindListAdapter adapter) {
            this.adapter = adapter;
        }

        @ViewMapping(R.id.name)
        public TextView nameText;
        @ViewMapping(R.id.time)
        public TextView timeText;
        @ViewMapping(R.id.content)
        public TextView contentText;
        @ViewMapping(R.id.reply)
        public TextView replyText;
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
