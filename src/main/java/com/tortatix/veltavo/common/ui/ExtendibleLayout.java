/*
 * Container that opens and closes by animating its own layout height between 0 and the height of
 * its first child, and that reports a likely soft keyboard from changes in a root view's bottom.
 * expand and collapse start a Scroller on y, and computeScroll passes the current y to setHeight
 * on each frame; once the scroller is idle it snaps the height to the child height when open or to
 * 0 when closed. collapse posts ClosedTask to fire onClosed after the animation, while close skips
 * the animation. Keyboard detection needs setRootView and runs inside onLayout.
 */
package com.tortatix.veltavo.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可展开收起的容器，并可监听软键盘的弹出。
 */
public class ExtendibleLayout extends FrameLayout {
    /**
     * 关闭时延迟事件的任务
     */
    class ClosedTask implements Runnable {
        /**
         * Runs on the view's message queue, posted with a 500 ms delay by collapse or straight
         * away by close.
         */
        public void run() {
            if (closedListener != null) {
                closedListener.onClosed();
            }
        }
    }

    /**
     * 伸展关闭事件的监听
     */
    public interface OnClosedListener {
        void onClosed();
    }

    /**
     * 软键盘弹出事件的监听器。
     */
    public interface OnSoftInputMethodOpenListener {
        void onSoftInputMethodOpen();
    }

    /** 动画时长，500毫秒 */
    private static final int ANIMATION_DURATION = 500;

    /** 滚动器 */
    private Scroller scroller;

    /** 关闭的监听器 */
    OnClosedListener closedListener;

    /** 关闭的延迟任务 */
    private ClosedTask closedTask;

    /** 是否展开 */
    private boolean opened;

    /** 最大高度 */
    private int maxHeight;

    /** 最大的底部位置 */
    private int maxBottom;

    /** 软键盘弹出的监听器 */
    OnSoftInputMethodOpenListener softInputListener;

    /** 布局 */
    private View rootView;

    /** 底部的坐标位置 */
    private int lastBottom;

    public ExtendibleLayout(Context context) {
        super(context);
        init(context);
    }

    public ExtendibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExtendibleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化布局
     *
     * @param context 当前的上下文
     */
    private void init(Context context) {
        // 初始化滚动器
        scroller = new Scroller(context);
        closedTask = new ClosedTask();
    }

    /**
     * 伸展当前的布局，然后显示。
     *
     * @return 是否展开
     */
    private boolean expand() {
        // Drops a pending close notification, so collapsing and then quickly expanding does not
        // report onClosed.
        removeCallbacks(closedTask);
        scroller.abortAnimation();
        opened = true;
        // 展开动画
        scroller.startScroll(0, 0, 0, this.getChildAt(0).getHeight() - 1, ANIMATION_DURATION);
        setHeight(1);
        invalidate();
        return true;
    }

    /**
     * 如果伸展开了，收缩当前布局
     *
     * @return 隐藏的时候是否成功。
     */
    private boolean collapse() {
        scroller.abortAnimation();
        opened = false;
        // y runs from the child height down to 1, for example from 300 to 1; the idle branch of
        // computeScroll then sets 0.
        scroller.startScroll(0, this.getChildAt(0).getHeight(), 0, -this.getChildAt(0).getHeight() + 1,
                ANIMATION_DURATION);
        removeCallbacks(closedTask);
        // onClosed fires once the 500 ms animation is over; removing the task first keeps only one
        // pending.
        postDelayed(closedTask, ANIMATION_DURATION);
        setHeight(this.getChildAt(0).getHeight() - 1);
        invalidate();
        return true;
    }

    /**
     * 设置伸展容器的高度
     *
     * @param height 容器的新高度。
     */
    private void setHeight(int height) {
        // 如果有必要的话重新创建指定大小的布局
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (null == layoutParams) {
            // Without existing params the width is MATCH_PARENT; setLayoutParams then requests a
            // new layout.
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * 判断打开状态
     *
     * @return true 如果状态是打开 false 状态是关闭
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * 切换是否展开，如果动画正在进行，本次切换会被忽略。
     *
     * @return 切换后的展开状态
     */
    public boolean toggle() {
        // Serves as an is-running check: a toggle during an animation is ignored and just returns
        // the current state.
        if (!scroller.computeScrollOffset()) {
            if (opened) {
                collapse();
            } else {
                expand();
            }
        }
        return opened;
    }

    /**
     * 关闭伸展容器
     */
    public void close() {
        if (isOpened()) {
            if (scroller.computeScrollOffset()) {
                scroller.abortAnimation();
            }
            opened = false;
            setHeight(0);
            // No animation: the height goes straight to 0 and onClosed runs on a later pass of the
            // message loop. Nothing happens when the container is already closed.
            post(closedTask);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setHeight(scroller.getCurrY());
            invalidate();
        } else {
            // 没有动画的时候进行一次自纠
            if (opened) {
                // Idle correction: while open, the height follows the child's current height, so a
                // child that grows or shrinks is tracked.
                int h = this.getChildAt(0).getHeight();
                if (getLayoutParams().height != h) {
                    setHeight(h);
                }
            } else {
                if (getLayoutParams().height != 0) {
                    setHeight(0);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // 检查软键盘是否弹出
        if (rootView != null) {
            // Checked only after earlier passes have set both maxima, and only when the root
            // bottom has moved since the last pass. For example, maxHeight 800, maxBottom 1900 and
            // a root bottom of 1200 give a drop of 700, which is over 400, so the listener is
            // posted.
            if (maxHeight > 0 && maxBottom > 0 && lastBottom != rootView.getBottom()) {
                if (maxBottom - rootView.getBottom() > maxHeight / 2) {
                    if (softInputListener != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                softInputListener.onSoftInputMethodOpen();
                            }
                        });
                    }
                    lastBottom = rootView.getBottom();
                    // Returning early leaves maxHeight and maxBottom unchanged, so the reduced
                    // size never becomes the new reference.
                    return;
                }
            }

            // maxHeight tracks this layout's own tallest height, not the root view's.
            int h = b - t;
            if (h > 0 && h > maxHeight) {
                maxHeight = b - t;
            }

            if (rootView.getBottom() > maxBottom) {
                maxBottom = rootView.getBottom();
            }

            lastBottom = rootView.getBottom();
        }
    }

    /**
     * 伸展容器被关闭监听器
     *
     * @param listener OnClosedListener
     */
    public void setOnClosedListener(OnClosedListener listener) {
        this.closedListener = listener;
    }

    /**
     * 软键盘弹出事件的监听器。
     *
     * @param listener OnSoftInputMethodOpenListener
     */
    public void setOnSoftInputMethodOpenListener(OnSoftInputMethodOpenListener listener) {
        this.softInputListener = listener;
    }

    /**
     * 设置布局
     *
     * @param rootView 布局对象
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
}
