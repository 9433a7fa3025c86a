/*
 * Flow container that fills itself from an AdaptiveLayoutAdapter and places the children left to
 * right, starting a new row when a child would reach the measured width. onMeasure computes every
 * child's edges into itemPositions and onLayout then applies them, so positions come from the
 * latest measure pass. Every child added by populateViews shares clickListener, which turns the
 * clicked view into an index for OnAdaptiveItemClickListener. setAdapter has to run before refresh
 * or reload, because populateViews reads adapter directly.
 */
package com.tortatix.veltavo.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortatix.veltavo.common.ui.adapter.AdaptiveLayoutAdapter;
import com.tortatix.veltavo.util.LogUtils;

import java.util.Hashtable;

/**
 * 自动化自由排版的容器，只需要为其传入一个适配器就可以自动化使用传入
 * <p/>
 * 的View children。
 *
 */
public class AdaptiveLayout extends RelativeLayout {
	public static final int DEFAULT_COLUMN_COUNT = 9;

    /**  容错量 */
    private int extraWidth = 0;

    /** 保存每个子view对象和它的水平、垂直坐标以及右边和底部的位置坐标 */
    private Hashtable<View, Position> itemPositions = new Hashtable<View, Position>();

    /** 行数索引 */
    private int rowIndex = 0;

    /**  水平间距 */
    private int horizontalSpacing = 20;

    /**  垂直间距 */
    private int verticalSpacing = 20;

    /**  布局的适配器 */
    AdaptiveLayoutAdapter<?> adapter;

    /** 左边框的水平坐标 */
    private int left;

    /** 右边框的水平坐标 */
    private int right;

    /** top */
    private int top;

    /**  底部的底部坐标 */
    private int bottom;

    /** 布局中Item的点击监听器 */
    AdaptiveLayout.OnAdaptiveItemClickListener itemClickListener;

    /** 该上下文的上下文信息 */
    private Context context;
    
    /**
     * 布局中Item的点击事件监听，在onClick中传递了被点击的Item和该Item的位置
     *
     */
    public interface OnAdaptiveItemClickListener {
        /**
         *
         * @param childView 被点击的布局中的Item
         * @param itemIndex 该Item在布局中的位置
         */
        void onItemClick(View childView, int itemIndex);
    }
    
    public AdaptiveLayout(Context context) {
            super(context);
            this.context = context;
    }

    public AdaptiveLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public AdaptiveLayout(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        this.context = context;
    }

    /** 默认的点击监听器 */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                int positionIndex = 0;
                // Searches child indices only up to adapter.size(); a child index matches its
                // adapter index only when populateViews added a view for every position, since
                // null views are skipped.
                int childrenCount = adapter.size();
                for (; positionIndex < childrenCount; positionIndex++) {
                    if (getChildAt(positionIndex) == view) {
                        break;
                    }
                }
                // 没有找到时默认为第一个
                if (positionIndex >= childrenCount) {
                    positionIndex = 0;
                }

                // 默认的元素点击的时候触发监听器
                itemClickListener.onItemClick(view, positionIndex);
            }
        };
    };

    /**
     * 填充所有的子view
     */
    private void populateViews() {
        int childrenCount = adapter.size();
        for (int i = 0; i < childrenCount; i++) {
            // Views are built fresh on each call, with no convertView or parent, and each one gets
            // the shared clickListener.
            View view = adapter.getView(i, null, null);
            if (view != null) {
                view.setOnClickListener(clickListener);
                addView(view);
            }
        }
    }

    public int computeLeft(int positionIndex, int fromIndex) {
        // Recursive: the left edge of the positionIndex-th child in a row is horizontalSpacing
        // plus, for each earlier child in that row, its width and one more spacing. With spacing
        // 20 and widths 100 then 50, positions 0, 1 and 2 get 20, 140 and 210. fromIndex is the
        // child's own index and steps back one child per level.
        return positionIndex > 0 ? computeLeft(positionIndex - 1, fromIndex - 1)
                + getChildAt(fromIndex - 1).getMeasuredWidth() + horizontalSpacing : horizontalSpacing;
    }

    /**
     * 刷新整个布局，清空子view和重新填充子view
     */
    public void refresh() {
        // Rebuilds every child from the adapter; reload runs the same two steps.
        removeAllViews();
        populateViews();
    }

    /**
     * 重新填充布局中的子view
     */
    public void reload() {
        removeAllViews();
        populateViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates come only from itemPositions; l, t, r and b are not used. A child with no
        // stored position is logged and not laid out.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Position position = itemPositions.get(child);
            if (position != null) {
                child.layout(position.left, position.top, position.right, position.bottom);
            } else {
                LogUtils.d("AdaptiveLayout", "error");
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children, so the measured widths and heights read below
        // belong to this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取布局的宽度
        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);

        // 每次layout的时候都要初始化数据
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
        rowIndex = 0;

        int childCount = getChildCount();
        int fromIndex = 0;
        for (int i = 0; i < childCount; i++) {
            Position position = new Position(this);
            View child = getChildAt(i);

            // 计算一行布局的位置参数，放不下的时候表示需要换行
            left = computeLeft(i - fromIndex, i);
            right = left + child.getMeasuredWidth();
            // 表明需要换行
            if (right >= widthSpec || (rowIndex == 0 && (right + extraWidth) >= widthSpec)) {
                // 新起一行 ，计算一行布局的位置
                rowIndex += 1;
                // A wrapped child restarts at horizontalSpacing, and top grows by this child's
                // height plus verticalSpacing, not by the tallest child of the row above. The test
                // also fires for child 0 when it alone is too wide, which moves it down one row.
                left = computeLeft(i - i, i);
                right = left + child.getMeasuredWidth();
                top += getChildAt(i).getMeasuredHeight() + verticalSpacing;
                fromIndex = i;
            }
            bottom = top + child.getMeasuredHeight();

            position.left = left;
            position.top = top;
            position.right = right;
            position.bottom = bottom;
            itemPositions.put(child, position);
        }
        // Height is the bottom of the last child placed, or 0 with no children; width is the spec
        // size whatever its mode.
        setMeasuredDimension(widthSpec, bottom);
    }

    /**
     * 为布局设置适配器并且填充所有的子view
     *
     * @param adapter AdaptiveLayoutAdapter 布局的适配器
     */
    public void setAdapter(AdaptiveLayoutAdapter<?> adapter) {
        if (adapter != null) {
            this.adapter = adapter;

            /* 亲，别忘了给adapter绑定一下这个layout */
            this.adapter.attachLayout(this);
            // Adds views without removing existing ones, so a second setAdapter appends to the
            // current children; a null adapter is ignored.
            populateViews();
        }
    }

    /**
     * 设置布局的水平间距
     *
     * @param horizontalSpacing 水平间距
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        // No requestLayout here; the new spacing takes effect on the next measure pass, and
        // setVerticalSpacing behaves the same way.
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * 为布局中每个Item元素设置点击事件相应
     *
     * @param listener OnAdaptiveItemClickListener Item 点击监听器
     */
    public void setOnAdaptiveItemClickListener(AdaptiveLayout.OnAdaptiveItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 设置布局的垂直间距
     *
     * @param verticalSpacing 垂直间距
     */
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }
}
