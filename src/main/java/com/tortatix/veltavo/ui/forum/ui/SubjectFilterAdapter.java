/*
 * Binds thread types to filter grid cells and tracks which one is selected. Selection is stored on
 * the SubjectCategory objects themselves, so it survives the cells being recycled and is shared
 * with whoever owns the list.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.forum.bean.SubjectCategory;

import java.util.ArrayList;

/**
 * Grid of thread types in the thread list's filter panel. Each cell's tag is its SubjectCategory;
 * the selected one shows selected.
 */
public class SubjectFilterAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list. selectCategory writes into these same objects.
     */
    private ArrayList<SubjectCategory> categories;

    public SubjectFilterAdapter(Context context, ArrayList<SubjectCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Marks only the category at position as selected.
     */
    public void selectCategory(int position) {
        // Clears every other flag in the same pass. An out-of-range position leaves nothing
        // selected.
        for (int i = 0; i < categories.size(); i++) {
            // Changes only the data. The caller must call notifyDataSetChanged for the grid to
            // redraw the selection.
            categories.get(i).isSelected = i == position;
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.subject_filter_item_layout, null);
        }
        SubjectCategory category = categories.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.filter_tv);
        name.setText(category.name);
        // The selected state goes on the TextView rather than the cell, so the text's own drawable
        // states show the choice.
        name.setSelected(category.isSelected);
        // The tag lets the grid's click listener get the SubjectCategory straight from the tapped
        // cell.
        convertView.setTag(category);
        return convertView;
    }
}
