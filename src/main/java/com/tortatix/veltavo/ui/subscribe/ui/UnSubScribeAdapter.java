/*
 * Adapter over a list of subscription beans, showing each bean's tag in a grid cell. Two states
 * blank a cell's text without removing the item: the last item when lastItemVisible is false, and
 * the item marked by setPendingRemovePosition until removePendingItem drops it. dataChanged
 * records that the list was edited through this adapter.
 */
package com.tortatix.veltavo.ui.subscribe.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.subscribe.bean.SubScribeBean;

import java.util.List;

public class UnSubScribeAdapter extends BaseAdapter {
    public List<SubScribeBean> subscribeList;
    private Context context;
    private TextView tagView;

    public boolean isLastItemVisible() {
        return lastItemVisible;
    }

    boolean lastItemVisible = true;

    /**
     * -1 means no item is marked for removal.
     */
    public int pendingRemovePosition = -1;
    public boolean dataChanged = false;

    public UnSubScribeAdapter(Context context, List<SubScribeBean> subscribeList) {
        this.context = context;
        this.subscribeList = subscribeList;
    }

    /**
     * Returns null for a missing or empty list; any other out-of-range position goes to List.get,
     * which throws.
     */
    public SubScribeBean getSubscribe(int position) {
        if (subscribeList == null || subscribeList.size() == 0)
            return null;
        return subscribeList.get(position);
    }

    public List<SubScribeBean> getSubscribeList() {
        return subscribeList;
    }

    /**
     * Appends, flags the edit and redraws; the list has to be non-null.
     */
    public void addSubscribe(SubScribeBean subScribeBean) {
        subscribeList.add(subScribeBean);
        dataChanged = true;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without notifying, so the caller has to call notifyDataSetChanged.
     */
    public void setSubscribeList(List<SubScribeBean> tagList) {
        this.subscribeList = tagList;
    }

    public void setLastItemVisible(boolean lastItemVisible) {
        this.lastItemVisible = lastItemVisible;
    }

    public void removePendingItem() {
        // Removes by index, since the argument is an int.
        subscribeList.remove(pendingRemovePosition);
        pendingRemovePosition = -1;
        dataChanged = true;
        notifyDataSetChanged();
    }

    public void setPendingRemovePosition(int position){
        pendingRemovePosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subscribeList == null ? 0 : subscribeList.size();
    }

    @Override
    public Object getItem(int position) {
        return getSubscribe(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new cell on every call instead of reusing convertView, so each cell starts
        // from the layout's own text.
        convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        tagView = (TextView) convertView.findViewById(R.id.item_title);

        SubScribeBean mSubScribeBean = getSubscribe(position);
        tagView.setText(mSubScribeBean.tag);
        if (!lastItemVisible && position == subscribeList.size() - 1) {
            tagView.setText("");
        }
        if(pendingRemovePosition == position){
            tagView.setText("");
        }
        return convertView;
    }


}
