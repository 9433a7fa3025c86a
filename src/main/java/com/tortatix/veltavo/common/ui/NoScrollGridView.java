/*
 * Measures the grid to the full height of all its rows, so a scrolling parent can hold it.
 */
package com.tortatix.veltavo.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不能纵向滚动的GridView。
 * 
 */
public class NoScrollGridView extends GridView {
  public NoScrollGridView(Context context) {
    super(context);
  }

  public NoScrollGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // An AT_MOST spec with a huge size lets every row count; shifting right by 2 keeps the value
    // clear of MeasureSpec's two mode bits.
    int expandSpec = MeasureSpec.makeMeasureSpec(
        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
