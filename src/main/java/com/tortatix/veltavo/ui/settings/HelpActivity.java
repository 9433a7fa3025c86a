/*
 * Shows a fixed help list, taken from the string array help_items, in a ListView with a footer
 * row. UpdateInfoAdapter holds the strings and builds each row with a ViewHolder kept in the row's
 * tag. Tapping the title scrolls the list back to the top, and the back button finishes the
 * screen.
 */
package com.tortatix.veltavo.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.util.ViewMappingUtil;

@ViewMapping(R.layout.activity_help)
public class HelpActivity extends NetRequestWarpActivity implements View.OnClickListener {

    @ViewMapping(R.id.titlebar_back_button)
    private View backButton;
    @ViewMapping(R.id.titlebar_title)
    private TextView titleText;
    @ViewMapping(R.id.list_view)
    private ListView listView;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void initViews() {
        ViewMappingUtil.mapViews(this, this);

        // The footer is added before setAdapter, which older ListView versions require; the
        // adapter does not count it among its items.
        listView.addFooterView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_footer, null));
        listView.setAdapter(new UpdateInfoAdapter(this));
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no default case, so clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.titlebar_back_button:
                finish();
                break;
            case R.id.titlebar_title:
                listView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
    }

    /**
     * Loads the help strings once in the constructor. The row count and the items come straight
     * from that array, and each row's id equals its position.
     */
    final static class UpdateInfoAdapter extends BaseAdapter {

        final HelpActivity activity;
        private String[] items;

        public UpdateInfoAdapter(HelpActivity activity) {
            super();
            this.activity = activity;
            items = activity.getResources().getStringArray(R.array.help_items);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its views mapped only when no recycled row is passed in; a
            // recycled row reuses the ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(
                        R.layout.list_item_all, null);
                ViewHolder viewHolder = new ViewHolder();
                ViewMappingUtil.mapViews(viewHolder, convertView);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.contentText.setText(items[position]);

            return convertView;
        }

    }

    /**
     * Holds the row's text view, which ViewMappingUtil fills from the R.id.content annotation.
     */
    static class ViewHolder {
        @ViewMapping(R.id.content)
        TextView contentText;
    }
}
