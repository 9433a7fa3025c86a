/*
 * Screen that lists saved drafts. onCreate turns on the swipe layout before the superclass setup,
 * then init maps the annotated views, sets click listeners and attaches a DraftAdapter with a
 * click listener and a long-click listener. A LoadingHelper placed over the list shows the
 * empty-drafts message when the adapter has no rows, both at start and after any activity result.
 * On an activity result the adapter is first refreshed from the database.
 */
package com.tortatix.veltavo.ui.draft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.ViewMappingUtil;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(value = R.layout.activity_draft_list)
public class DraftListActivity extends NetRequestWarpActivity implements View.OnClickListener
{
    @ViewMapping(value = R.id.back)
    private View backButton;
    @ViewMapping(value = R.id.list)
    private ListView listView;
    LoadingHelper loadingHelper;

    /**
     * The returned intent carries no extras.
     */
    public static Intent createIntent(Context context)
    {
        return new Intent(context, DraftListActivity.class);
    }

    private void init()
    {
        // Must run before listView or backButton is used, since no other code here assigns those
        // fields.
        ViewMappingUtil.mapViews(this, this);
        SetOnClickUtil.setClickListeners(this);

        final DraftAdapter adapter = new DraftAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new DraftListActivity$OpenDraftClickListener(this, adapter));

        listView.setOnItemLongClickListener(new DraftListActivity$DeleteDraftLongClickListener(this, adapter));

        loadingHelper = new LoadingHelper(null);
        loadingHelper.attachTo(LayoutInflater.from(this), listView);
        // With no drafts, the retry view shows the draft_empty text as the empty-list message.
        if (adapter.getCount() == 0)
        {
            loadingHelper.showRetry(getString(R.string.draft_empty));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning activity, whatever its request or result code, causes a reload, because
        // the adapter's notifyDataSetChanged reads the drafts again.
        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();

        // Checked again after the reload, so the empty message appears once the last draft is
        // gone.
        if (adapter.getCount() == 0){
            loadingHelper.showRetry(getString(R.string.draft_empty));
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Only the back view is handled; it closes this screen.
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        useSwipeLayout();

        super.onCreate(savedInstanceState);
        init();
    }
}
