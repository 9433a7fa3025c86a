/*
 * Measures the list as tall as all its items with a very large AT_MOST height spec, so the list
 * itself never needs to scroll.
 */
package com.tortatix.veltavo.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 该ListView不能纵向滚动，根据Item的数量来高度来确定自己的高度。
 */
public class NoScrollListView extends ListView {
  public NoScrollListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int expandSpec = MeasureSpec.makeMeasureSpec(
        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
