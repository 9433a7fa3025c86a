/*
 * Holds the six views of one thread row, so that ThreadListAdapter.getView can reuse a recycled
 * row through its tag instead of looking the views up again.
 */
package com.tortatix.veltavo.ui.collection;

import android.widget.ImageView;
import android.widget.TextView;

public class ThreadListAdapter$ViewHolder
{
    public TextView titleView;
    public TextView authorView;
    public TextView timeView;
    public TextView statsView;
    public ImageView imageIcon;
    public ImageView videoIcon;
    final ThreadListAdapter threadListAdapter;

    public ThreadListAdapter$ViewHolder(ThreadListAdapter threadListAdapter)
    {
        this.threadListAdapter = threadListAdapter;
    }
}
