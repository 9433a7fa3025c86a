/*
 * Holds the title, time and forum-name views of one draft row; DraftAdapter passes it with the
 * inflated row to ViewMappingUtil.mapViews and keeps it as the row's tag for reuse.
 */
package com.tortatix.veltavo.ui.draft;

import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;

class DraftAdapter$ViewHolder
{
    @ViewMapping(value = R.id.draft_title)
    public TextView titleView;

    @ViewMapping(value = R.id.draft_time)
    public TextView timeView;

    @ViewMapping(value = R.id.draft_forum)
    public TextView forumNameView;

    final DraftAdapter excerpt;

    DraftAdapter$ViewHolder(DraftAdapter excerpt)
    {
        this.excerpt = excerpt;
    }
}
