/*
 * Grid that lets the user long-press a cell and drag it to a new slot, asking the adapter to move
 * the item. While intercepting, the grid stores each down event and installs a long-click
 * listener. On long-press, that listener copies the pressed cell into a floating overlay window
 * and hides the cell. Move events slide the overlay with the finger and, when no shift animation
 * is running, animate the cells between the origin and the cell under the finger one slot over;
 * the target cell's animation end commits the move. Lifting or cancelling removes the overlay and
 * refreshes the adapter.
 */
package com.tortatix.veltavo.ui.subscribe.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.NoScrollGridView;

public class SubscrbeDragGridView extends NoScrollGridView {

    /**
     * Touch point of the latest down event in grid coordinates; the start copy is what the
     * long-press uses to find where the finger sits inside the cell.
     */
    public int touchStartX;
    public int touchStartY;
    public int touchX;
    public int touchY;
    /**
     * Size of the dragged cell in pixels, measured at long-press; shift animations divide by it to
     * turn a slot step into a multiple of the cell's own size.
     */
    int itemWidth;
    int itemHeight;
    /**
     * Slot the dragged item is treated as occupying; when it equals INVALID_POSITION, onTouchEvent
     * leaves the event to the base grid.
     */
    public int currentPosition;
    /**
     * Committed slot of the dragged item; it becomes targetPosition once a shift animation ends
     * and the adapter has moved the item.
     */
    int startPosition;
    int targetPosition;
    /**
     * Floating ImageView shown while dragging; null means no drag is in progress.
     */
    private View dragView = null;

    // 正在拖拽的条目
    ViewGroup dragItemView = null;
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams windowParams = null;
    private double dragScale = 1.0;
    /**
     * Finger offset inside the grabbed cell, subtracted from raw coordinates so the overlay keeps
     * the same point under the finger. A touch at x 130 on a cell whose left is 100 gives 30, so
     * the overlay's left sits 30 pixels left of the finger.
     */
    int itemLeftOffset;
    int itemTopOffset;
    int dragRawOffsetX;
    int dragRawOffsetY;
    /**
     * Gaps between cells in pixels, used only to size the shift animations, so they have to match
     * the grid's real spacing for cells to land on their slots.
     */
    private int horizontalSpacing = 15;
    private int verticalSpacing = 15;
    /**
     * Cells per row; the wrap tests in updateDragTarget use the literal 4 alongside this value.
     */
    int columnCount = 4;
    int rowCount;
    int lastRowItemCount;
    /**
     * True while a shift animation runs; it blocks new targets in onTouchEvent and startDragAt
     * until the target cell's animation ends.
     */
    boolean animating;
    int itemCount;
    /**
     * String form of the animation started on the target cell, compared in onAnimationEnd so only
     * that animation commits the move.
     */
    String pendingAnimationTag;


    public SubscrbeDragGridView(Context context) {
        super(context);
        initView(context);
    }

    public SubscrbeDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubscrbeDragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The null check lets this run more than once, as it does from showDragView and again on
     * release.
     */
    private void removeDragImage() {
        if (dragView != null) {
            mWindowManager.removeView(dragView);
            dragView = null;
        }
    }

    private void onDragImage(int x, int y, int rawX, int rawY) {
        if (dragView != null) {
            // The overlay turns translucent from the first move, since showDragView leaves alpha
            // at its default.
            windowParams.alpha = 0.6f;
            windowParams.x = rawX - itemLeftOffset;
            windowParams.y = rawY - itemTopOffset;
            mWindowManager.updateViewLayout(dragView, windowParams);
        }
    }

    /**
     * Sets the adapter's dragging flag at long-press; startDragAt clears it on release. The grid's
     * adapter has to be a SubScribeDragViewAdapter for the cast.
     */
    final void disableAdapterDrag() {
        ((SubScribeDragViewAdapter) getAdapter()).setDragging(true);
    }

    /**
     * Runs on finger up. It records the cell under the finger, clears the adapter's dragging flag
     * and refreshes all cells.
     */
    private void startDragAt(int x, int y) {
        int position = pointToPosition(x, y);
        // A shift still animating keeps its own target, which onAnimationEnd commits, so the
        // release point replaces it only when nothing is running.
        if (!animating) {
            targetPosition = position;
        }
        ((SubScribeDragViewAdapter) getAdapter()).setDragging(false);
        ((SubScribeDragViewAdapter) getAdapter()).notifyDataSetChanged();
    }

    public Animation createTranslateAnimation(float x, float y) {
        // Values are fractions of the cell's own size, so (1, 0) moves a cell one width right.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, x,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, y);
        // Keeps the cell drawn at its end offset after the 300 ms run instead of snapping back to
        // its laid-out slot.
        anim.setFillAfter(true);
        anim.setDuration(300L);
        return anim;
    }

    public void updateDragTarget(int x, int y) {
        int position = pointToPosition(x, y);
        // Acts only when the finger is over a real cell other than the one the dragged item
        // occupies.
        if (position >= 0 && position != AdapterView.INVALID_POSITION && position != currentPosition) {
            targetPosition = position;
            if (currentPosition != startPosition) {
                currentPosition = startPosition;
            }
            int displacement = 0;
            // After the reset above this holds, so displacement is targetPosition minus
            // startPosition; positive means dragging forward.
            if (currentPosition == startPosition || currentPosition != targetPosition) {
                displacement = targetPosition - currentPosition;
            }
            if (displacement != 0) {
                int move = Math.abs(displacement);
                if (position != currentPosition) {
                    int itemPos = 0;
                    int delta = currentPosition;
                    ViewGroup targetView = (ViewGroup) getChildAt(delta);
                    targetView.setVisibility(ViewGroup.INVISIBLE);

                    // Slot step as a multiple of cell size: with width 200 and spacing 15, dx is
                    // 215 / 200 = 1.075, so one step moves a cell 215 pixels.
                    float dx = (float) (horizontalSpacing + itemWidth) / (float) itemWidth;
                    float dy = (float) (verticalSpacing + itemHeight) / (float) itemHeight;
                    for (int i = 0; i < move; i++) {
                        float dap_x;
                        float dap_y;
                        if (displacement > 0) {
                            itemPos = currentPosition + i + 1;
                            // Forward drag: cells in the origin's row step one slot left, and a
                            // cell at column 0 of a later row wraps to the last column of the row
                            // above. From 2 to 5: cell 3 moves -dx, cell 4 moves +3dx and -dy,
                            // cell 5 moves -dx.
                            if (currentPosition / columnCount == itemPos / columnCount) {
                                dap_x = -dx;
                                dap_y = 0;
                            } else {
                                if (itemPos % 4 == 0) {
                                    dap_x = 3.0F * dx;
                                    dap_y = -dy;
                                } else {
                                    dap_x = -dx;
                                    dap_y = 0;
                                }
                            }
                        } else {
                            itemPos = currentPosition - i - 1;
                            // Backward drag mirrors this: cells step right, and a cell in the last
                            // column of an earlier row wraps to column 0 of the row below. From 5
                            // to 2: cell 4 moves +dx, cell 3 moves -3dx and +dy, cell 2 moves +dx.
                            if (currentPosition / columnCount == itemPos / columnCount) {
                                dap_x = dx;
                                dap_y = 0;
                            } else {
                                if ((itemPos + 1) % 4 == 0) {
                                    dap_x = -3.0F * dx;
                                    dap_y = dy;
                                } else {
                                    dap_x = dx;
                                    dap_y = 0;
                                }
                            }
                        }

                        ViewGroup _itemView = (ViewGroup) getChildAt(itemPos);
                        Animation anim = createTranslateAnimation(dap_x, dap_y);
                        _itemView.startAnimation(anim);
                        // Only the target cell's animation is tagged, because every shift runs 300
                        // ms and one end event has to commit the move exactly once.
                        if (itemPos == targetPosition) {
                            pendingAnimationTag = anim.toString();
                        }
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                animating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Commits in the adapter and advances both positions, so the next
                                // shift is measured from the new slot.
                                if (animation.toString().equalsIgnoreCase(pendingAnimationTag)) {
                                    ((SubScribeDragViewAdapter) getAdapter()).moveItem(startPosition, targetPosition);
                                    startPosition = targetPosition;
                                    currentPosition = targetPosition;
                                    animating = false;
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            }
        }
    }

    public void initView(Context context) {
    }

    public void showDragView(Bitmap bmp, int x, int y) {
        // Drops any earlier overlay so at most one copy floats at a time.
        removeDragImage();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = x - itemLeftOffset;
        windowParams.y = y - itemTopOffset;

        windowParams.width = (int) (dragScale * bmp.getWidth());
        windowParams.height = (int) (dragScale * bmp.getHeight());

        // Not focusable and not touchable so touches keep reaching this grid; layout-in-screen
        // makes x and y screen coordinates that match getRawX and getRawY.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        ImageView manView = new ImageView(getContext());
        manView.setImageBitmap(bmp);
        // The window manager is fetched before dragView is set, which removeDragImage and
        // onDragImage rely on.
        mWindowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(manView, windowParams);
        dragView = manView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stores the down point and binds a fresh long-click listener to this event, so a later
        // long-press reads its coordinates.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
            touchStartX = (int) ev.getX();
            touchStartY = (int) ev.getY();
            setOnItemClickListener(ev);

        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until a long-press has put up the overlay, touches behave as in a plain grid.
        if (dragView == null || currentPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }

        super.onTouchEvent(ev);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = (int) ev.getX();
                touchStartX = (int) ev.getX();
                touchY = (int) ev.getY();
                touchStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                onDragImage(x, y, (int) ev.getRawX(), (int) ev.getRawY());
                // The overlay follows every move, but the target updates only when no shift is
                // animating.
                if (!animating) {
                    updateDragTarget(x, y);
                }
                int tmpPos = pointToPosition(x, y);
                if (tmpPos != AdapterView.INVALID_POSITION) {

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel ends the drag: the overlay is removed, the target is taken and
                // the adapter refreshed, then parents may intercept touches again.
                removeDragImage();
                startDragAt(x, y);
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Installs a long-click listener; the captured down event supplies touch coordinates, while
     * the position comes from the long-click itself.
     */
    public void setOnItemClickListener(final MotionEvent ev) {


        setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                Log.e("DragGridView", "setOnItemClickListener-startPosition=" + startPosition);
                startPosition = position;
                currentPosition = position;
                // A negative position means the press was not on a cell, so no drag starts.
                if (startPosition < 0)
                    return false;

                ViewGroup item = (ViewGroup) getChildAt(currentPosition - getFirstVisiblePosition());
                TextView tv = (TextView) item.findViewById(R.id.item_title);
                // The title is marked selected and disabled before the copy is taken, so the
                // floating image shows that state.
                tv.setSelected(true);
                tv.setEnabled(false);
                itemHeight = item.getHeight();
                itemWidth = item.getWidth();
                itemCount = getCount();
                // Rows are rounded up: 10 items in 4 columns give 2 full rows plus 2 items, so
                // rowCount is 3 and lastRowItemCount is 2.
                rowCount = itemCount / columnCount;
                lastRowItemCount = itemCount % columnCount;
                if (lastRowItemCount != 0) {
                    rowCount += 1;
                }
                if (currentPosition == INVALID_POSITION) {
                    return false;
                }
                itemLeftOffset = touchStartX - item.getLeft();
                itemTopOffset = touchStartY - item.getTop();
                dragRawOffsetX = (int) (ev.getRawX() - x);
                dragRawOffsetY = (int) (ev.getRawY() - y);
                dragItemView = item;
                // Dropping the old cache then re-enabling it makes getDrawingCache render the cell
                // as it looks now.
                item.destroyDrawingCache();
                item.setDrawingCacheEnabled(true);
                Bitmap bmp = Bitmap.createBitmap(item.getDrawingCache());
                showDragView(bmp, (int) ev.getRawX(), (int) ev.getRawY());
                disableAdapterDrag();
                // Hides the real cell so only the floating copy is seen, then stops parents from
                // intercepting so moves reach onTouchEvent.
                item.setVisibility(INVISIBLE);
                animating = false;
                requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }
}
