/*
 * Adapter for the subscribed-categories grid that keeps the list it is given, so its owner sees
 * every add, move and removal. getView rebuilds each cell and blanks its title in three cases.
 * These are the item just moved by moveItem (when not dragging), the last item while
 * lastItemVisible is false, and the item at selectedPosition. Each of moveItem, addItem and
 * removeSelected sets dataChanged, and nothing here resets it.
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

public class SubScribeDragViewAdapter extends BaseAdapter {

    private static final String TAG = "DragAdapter";

    private Context context;

    /**
     * 对应gridview中的child
     */
    public List<SubScribeBean> items;

    /**
     * true:可拖动
     * false:不可拖动
     */
    private boolean dragging = false;

    /**
     * 移动到的index
     */
    private int movedIndex;

    private boolean refreshPending = false;

    /**
     * 标签
     */
    private TextView tagView;

    boolean lastItemVisible = true;

    public boolean dataChanged = false;

    /**
     * -1 means none; setSelectedPosition must run before removeSelected, which removes at this
     * index.
     */
    public int selectedPosition = -1;

    /**
     * The last drawn bean with isSelected set; selectByFid unselects it when a different bean is
     * chosen.
     */
    public SubScribeBean selectedBean;

    public SubScribeDragViewAdapter(Context context, List<SubScribeBean> items) {
        this.context = context;
        this.items = items;
    }

    public SubScribeBean getBean(int position) {
        // Returns null only for a null or empty list; a bad position in a non-empty list throws
        // from List.get.
        if ( items != null && items.size() != 0 ) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public List<SubScribeBean> getItems() {
        return this.items;
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is never reused.
        View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        tagView = (TextView) view.findViewById(R.id.item_title);
        SubScribeBean tag = getBean(position);
        tagView.setText(tag.tag);
        // refreshPending is cleared at the first draw of movedIndex, so the moved cell is blank
        // for one render only.
        if (refreshPending && position == movedIndex && dragging == false) {
            tagView.setText("");
            tagView.setEnabled(true);
            refreshPending = false;
        }
        if (lastItemVisible == false && position == items.size() - 1) {
            tagView.setText("");
            tagView.setEnabled(true);
        }
        if (selectedPosition == position) {
            tagView.setText("");
        }
        if (tag.isSelected) {
            tagView.setSelected(true);
            selectedBean = tag;
        }
        return view;
    }

    /**
     * 动态修改gridview中item位置
     * 把原index拖至to，途中格子调整
     */
    public void moveItem(int from, int to) {
        movedIndex = to;
        SubScribeBean subScribeBean = getBean(from);
        // Inserting before removing shifts indexes. With [A,B,C,D], from 1 to 3 inserts B at 4 and
        // removes index 1, giving [A,C,D,B]. From 3 to 1 inserts D at 1 and removes index 4,
        // giving [A,D,B,C].
        if (from < to) {
            items.add(to + 1, subScribeBean);
            items.remove(from);
        } else {
            items.add(to, subScribeBean);
            items.remove(from + 1);
        }
        refreshPending = true;
        dataChanged = true;
        notifyDataSetChanged();
    }

    public void addItem(SubScribeBean bean) {
        items.add(bean);
        this.dataChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 选择子项
     * @param tagId 标签ID
     */
    public void selectByFid(String tagId) {
        // A probe holding only the fid is matched by indexOf, so this depends on
        // SubScribeBean.equals. No refresh is triggered here, and selectedBean is updated only
        // when getView draws the bean.
        SubScribeBean queryBean = new SubScribeBean();
        queryBean.fid = tagId;

        int index;
        if (items != null) {
            index = items.indexOf(queryBean);
            if (index != -1) {
                queryBean = items.get(index);
                queryBean.isSelected = true;
                if ( selectedBean != null && selectedBean != queryBean) {
                    selectedBean.isSelected = false;
                }
            }
        }
    }

    public void setItems(List<SubScribeBean> list) {
        this.items = list;
    }

    /**
     * 设置最后一项是否显示
     */
    public void setLastItemVisible(boolean vis) {
        this.lastItemVisible = vis;
    }

    /**
     * 移除选中的item
     */
    public void removeSelected() {
        // Throws when no position was set, since selectedPosition is then -1.
        items.remove(selectedPosition);
        selectedPosition = -1;
        this.dataChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 选中去掉标签的item
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 拖拽的处理
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * 最后一项是否显示
     */
    public boolean isLastItemVisible() {
        return this.lastItemVisible;
    }
}
