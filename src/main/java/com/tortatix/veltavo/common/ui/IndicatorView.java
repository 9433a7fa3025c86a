/*
 * Draws a horizontally centred row of filled circles, one per indicator, with the current one in
 * the selected colour. setIndicatorCount and setCurrentPosition update state and invalidate.
 * onDraw calls ensureReady, which caches the view size and sets the radius to half the height.
 * drawIndicators then places each circle from that radius and the dp gap.
 */
package com.tortatix.veltavo.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.syvetro.util.LayoutUtil;

/**
 * 圆点指示器，切换位置时可滚动
 */
public class IndicatorView extends View {
  // 选中的颜色, 未选中的颜色
  private int selectedColor, normalColor;
  // view宽和高
  private int width, height;
  // 圆点的半径
  private int radius;
  // 画笔
  private Paint paint;
  // 指示器个数
  private int count;
  // 当前选中位置
  private int currentPosition;
  // 圆点之间的间隙
  private int dotGap;
  private static final int DOT_RADIUS_DP = 9;
  
  // 动画效果
  private Scroller scroller;
  private int scrollX;
  private int offset;
  private int startOffset;
  private static final int INFINITE_COUNT = Integer.MAX_VALUE;
  private Rect clipRect;
  private static final int SCROLL_DURATION = 500;

  public IndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  // 初始化值
  private void init() {
    this.selectedColor = this.getContext().getResources().getColor(com.tortatix.veltavo.R.color.forum_indicator_selected);
    this.normalColor = this.getContext().getResources().getColor(com.tortatix.veltavo.R.color.forum_indicator_normal);
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.dotGap = LayoutUtil.dip2px(this.getContext(), DOT_RADIUS_DP);
    this.scroller = new Scroller(this.getContext());
  }

  /**
   * 滚动动画，可以控制指示器移动。
   * 
   * @param position
   *          将要选中的位置
   */
  private void animateTo(int position) {
    scroller.abortAnimation();

    if (count > INFINITE_COUNT) {
      if (Math.abs(currentPosition - position) == 1) {
        // 需要移动的该indicator的位置
        if (position > currentPosition
            && position - offset + 1 > INFINITE_COUNT) {
          startOffset = offset;
          scroller.startScroll(0, 0, -(radius * 2 + dotGap), 0, SCROLL_DURATION);
          offset++;
        }else if (position < offset) {
          startOffset = offset;
          scroller.startScroll(0, 0, radius * 2 + dotGap, 0, SCROLL_DURATION);
          offset--;
        }
      }else if (currentPosition != position){
        if (position >= INFINITE_COUNT) {
          offset = position + 1 - INFINITE_COUNT;
        } else {
          offset = 0;
        }
      }
    } else {
      offset = 0;
    }
  }

  /**
   * 绘制指示器。
   * 
   * @param canvas
   */
  private void drawIndicators(Canvas canvas) {
    for (int i = 0; i < count; i++) {
      if (i == currentPosition) {
        paint.setColor(selectedColor);
      } else {
        paint.setColor(normalColor);
      }

      int realCount = count > INFINITE_COUNT ? INFINITE_COUNT : count;

      // 2*r + d
      float rd = radius * 2 + dotGap;

      // i - count/2 + [even: 0.5, odd: 0]
      float prefix = i - realCount / 2;
      float suffix = realCount % 2 == 0 ? 0.5f : 0;

      // This is the slot index relative to the centre, where one slot is 2*radius+dotGap. A count
      // of 4 gives i-2+0.5 = -1.5, -0.5, 0.5, 1.5 slots, and a count of 3 gives -1, 0, 1, so the
      // row is symmetric about width/2.
      int cx = (int) (rd * (prefix + suffix));

      int centerOffset = (scroller.computeScrollOffset() ? startOffset : offset) * (radius * 2 + dotGap);

      int offsetX = scroller.computeScrollOffset() ? scrollX : 0;

      // Adding width/2 moves the row to the view's middle. For example, radius 10 and dotGap 20
      // with 2 dots give a 40px slot and centres at width/2-20 and width/2+20; height/2 centres
      // each circle vertically.
      canvas.drawCircle(cx - centerOffset + offsetX + width / 2, height / 2,
          radius, paint);
    }
  }

  /**
   * 初始化一些基础值
   * 
   * @return 半径不为0时返回true
   */
  private boolean ensureReady() {
    // Size is read here rather than in init because getWidth and getHeight stay 0 until layout;
    // every draw is skipped while the height is 0. After the first non-zero height, the cached
    // size and radius are never refreshed.
    if (radius == 0) {
      width = getWidth();
      height = getHeight();

      radius = height / 2;

      if (count > INFINITE_COUNT) {
        updateClipRect();
      }
    }

    return radius != 0;
  }

  /**
   * 更新裁剪区域
   */
  private void updateClipRect() {
    if (clipRect == null) {
      clipRect = new Rect();
    }

    int clipRectWidth = INFINITE_COUNT * radius * 2 + (INFINITE_COUNT - 1)
        * dotGap;
    int clipOffset = (width - clipRectWidth) / 2;

    clipRect.set(clipOffset, 0, clipOffset + clipRectWidth, height);
  }

  @Override
  public void computeScroll() {
    // The framework calls this while drawing; when the scroller reports it is still running, its
    // current x is copied into scrollX and another frame is requested.
    if (scroller.computeScrollOffset()) {
      scrollX = scroller.getCurrX();
      invalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (!ensureReady())
      return;
    if (count > INFINITE_COUNT) {
      canvas.clipRect(clipRect);
    }
    drawIndicators(canvas);
  }

  /**
   * 设置当前选中位置。
   * 
   * @param position
   */
  public void setCurrentPosition(int position) {
    // Out-of-range positions are ignored without a redraw, including every position while count is
    // still 0, so set the count first.
    if (position < 0 || position >= count){
      return;
    }
    animateTo(position);
    this.currentPosition = position;
    invalidate();
  }

  /**
   * 设置指示器数量。
   * 
   * @param count
   */
  public void setIndicatorCount(int count) {
    // A non-positive count keeps the previous count but still causes a redraw.
    if (count > 0) {
      this.count = count;
    }

    if (this.count > INFINITE_COUNT) {
      updateClipRect();
    }

    invalidate();
  }

}
