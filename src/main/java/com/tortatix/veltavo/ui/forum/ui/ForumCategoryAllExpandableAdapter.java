/*
 * Turns a list of Category objects, each holding a list of Forum objects, into group rows and
 * child rows for an expandable list. The caller supplies data through setCategories, which also
 * refreshes the list, or setCategoriesQuietly, which does not; the list widget then asks for
 * counts, items, ids and views. Row views are reused by keeping a holder in each view's tag. Each
 * holder also records the Forum or Category it last showed, so code that has a row view can get
 * its item through getTag().
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ImageWorkerManager;
import com.tortatix.veltavo.ui.forum.bean.Category;
import com.tortatix.veltavo.ui.forum.bean.Forum;
import com.tortatix.volley.toolbox.ImageLoader.ImageContainer;

import java.util.ArrayList;

/**
 * 板块页编辑adapter
 */
public class ForumCategoryAllExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Null until a setter runs; the count, item and view methods then treat the adapter as empty,
     * for example getGroupCount returns 0.
     */
    private ArrayList<Category> categories;

    private Context context;

    public ForumCategoryAllExpandableAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * Skips notifyDataSetChanged, so the list keeps showing the old rows until a refresh is
     * triggered some other way.
     */
    public void setCategoriesQuietly(ArrayList<Category> categories) {
        this.categories = categories;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when there is no data or groupPosition is past the end, for example group 3
        // of a 3-item list; childPosition goes straight to ArrayList.get.
        if (categories == null || groupPosition > (categories.size() - 1)) {
            return null;
        }

        return categories.get(groupPosition).forums == null ? null : categories.get(groupPosition).forums.get(childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if (categories == null) {
            return 0;
        }

        // The id is the hashCode of the forum's fid; hasStableIds reports false, so these ids are
        // not promised to stay the same across data changes.
        return categories.get(groupPosition).forums.get(childPosition).fid.hashCode();
    }


    /**
     * 自定义的adapter，所以上层的index为实际的索引值
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildGroupViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_forum_category_edit, null);

            holder = new ChildGroupViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.category_title);
            holder.postCount = (TextView) convertView.findViewById(R.id.today_post);
            holder.layerView = convertView.findViewById(R.id.item_layer);

            convertView.setTag(holder);
        } else {
            holder = (ChildGroupViewHolder) convertView.getTag();

            // A reused row passes its old icon view to recycleImageView before the new forum's
            // data is bound.
            ImageWorkerManager.getInstance(context).recycleImageView(holder.icon, true);
        }

        Forum item = (Forum) getChild(groupPosition, childPosition);

        if (item == null) {
            return null;
        }

        holder.title.setText(item.title);

        if (!StringUtil.isEmpty(item.icon)) {
            // The ImageContainer from the loader is kept as the icon's tag, and the listener built
            // for holder.icon receives the loaded result.
            ImageContainer ic = ImageWorkerManager.getInstance(context).getImageLoader().get(item.icon,
                    ImageWorkerManager.createTransitionListener(holder.icon));
            holder.icon.setTag(ic);
        } else {
            // A forum with an empty icon URL shows the bundled b_smile drawable instead.
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.b_smile));
        }

        holder.postCount.setText(String.valueOf(item.todayPost));

        holder.forum = item;

        // setLayerType exists only from API 11, the first level above GINGERBREAD_MR1, so older
        // devices skip software rendering of the item layer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            holder.layerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same bounds check as getChild; a category whose forums list is null counts as
        // having 0 children.
        if (categories == null || groupPosition > (categories.size() - 1)) {
            return 0;
        }

        return categories.get(groupPosition).forums == null ? 0 : categories.get(groupPosition).forums.size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        if (categories == null || groupPosition > (categories.size() - 1)) {
            return null;
        }

        return categories.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return categories == null ? 0 : categories.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        if (categories == null) {
            return 0;
        }

        // Uses the same id scheme as getChildId: the hashCode of the category's fid.
        return categories.get(groupPosition).fid.hashCode();
    }

    /**
     * 自定义的adapter，所以上层的index为实际的索引值
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_forum_category_title_edit, null);

            GroupViewHolder holder = new GroupViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.category_title);
            holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
            holder.expandMark = convertView.findViewById(R.id.expand_mark);
            holder.divider = convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        }

        // Read after the inflate branch so that new views and reused views go through the same
        // binding code.
        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();

        Category item = (Category) getGroup(groupPosition);

        if (item == null) {
            return null;
        }

        holder.title.setText(item.title);

        holder.category = item;

        // 根据不同的状态设置箭头
        if (isExpanded) {
            holder.indicator.setBackgroundResource(R.drawable.arrows_up);

            // The expand mark shows only while the group is expanded; INVISIBLE rather than GONE
            // keeps its space, so the row keeps its layout. The divider is visible in both states.
            holder.expandMark.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setBackgroundResource(R.drawable.arrows_down);

            holder.expandMark.setVisibility(View.INVISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every forum row is selectable, so child clicks reach the list's listeners.
        return true;
    }


    /**
     * Stored as the tag of each child row; forum is overwritten on every bind, so it matches what
     * the row currently shows.
     */
    public static class ChildGroupViewHolder {

        public ImageView icon;

        public TextView title;

        public TextView postCount;

        public Forum forum;

        public View layerView;
    }


    /**
     * Stored as the tag of each group row; category is reset on every bind to the Category now
     * shown.
     */
    public static class GroupViewHolder {

        public TextView title;

        public ImageView indicator;

        public View expandMark;

        public View divider;

        public Category category;
    }
}
