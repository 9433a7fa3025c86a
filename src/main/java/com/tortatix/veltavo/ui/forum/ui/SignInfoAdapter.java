/*
 * Binds the check-in days to rows that show each day's label, its coin reward and whether it is
 * already signed. The caller owns the list, and this adapter reads it on every call.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.forum.bean.SignBean;

import java.util.ArrayList;

/**
 * The 30 check-in days of ForumSignInActivity. Each SignBean holds the day label in message, the
 * day's coin reward in currentDays, and the signed state as maxDays 1 (coins 0).
 */
public class SignInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's list, not a copy. Changes to it show only after notifyDataSetChanged.
     */
    private ArrayList<SignBean> days;

    public SignInfoAdapter(Context context, ArrayList<SignBean> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.sign_info_item_layout, null);
        }
        SignBean day = days.get(position);
        // Only a maxDays value of exactly 1 counts as signed; any other value shows the "go sign"
        // text.
        boolean signed = day.maxDays == 1;
        ((TextView) convertView.findViewById(R.id.title)).setText(day.message);
        TextView reward = (TextView) convertView.findViewById(R.id.text);
        // The reward is placed into the forum_sign_coins_format string, so that resource must take
        // the currentDays value as its argument.
        reward.setText(String.format(context.getString(R.string.forum_sign_coins_format), day.currentDays));
        TextView state = (TextView) convertView.findViewById(R.id.sign_info_tip);
        state.setText(signed ? R.string.text_signed : R.string.text_go_sign);
        // Marking the whole row selected lets its drawable states style signed days differently
        // from unsigned ones.
        convertView.setSelected(signed);
        return convertView;
    }
}
