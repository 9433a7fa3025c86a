/*
 * Base for list-backed adapters: subclasses build each child in getView. After attachLayout they
 * can reach the owning layout through the protected field.
 */
package com.tortatix.veltavo.common.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.tortatix.veltavo.common.ui.AdaptiveLayout;

import java.util.List;

/**
 * Supplies AdaptiveLayout's children: one view per item of the list. The layout attaches itself
 * when the adapter is set.
 */
public abstract class AdaptiveLayoutAdapter<T> {
    protected List<T> items;
    protected AdaptiveLayout layout;

    public AdaptiveLayoutAdapter(List<T> items) {
        this.items = items;
    }

    public int size() {
        // A null list counts as empty, so the layout builds no children.
        return items == null ? 0 : items.size();
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void attachLayout(AdaptiveLayout layout) {
        this.layout = layout;
    }
}
