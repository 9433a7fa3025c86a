/*
 * Lets the user move categories between a subscribed grid and an unsubscribed grid, then uploads
 * the resulting subscription. The two lists arrive through the intent. The subscribed list goes to
 * SubScribeDragViewAdapter, which keeps that same list object, so joinFids reads every edit made
 * through the adapter. A tap snapshots the cell and adds the bean to the other adapter with that
 * adapter's last cell blanked. The snapshot then flies to that cell, and the bean is removed from
 * its source when the animation ends. Confirm or Back uploads the comma-joined fids only if an
 * adapter reports a change, and the result is posted on EventBus.
 */
package com.tortatix.veltavo.ui.subscribe.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.NoScrollGridView;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.subscribe.bean.SubScribeBean;
import com.tortatix.veltavo.util.ViewMappingUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Its state, namely animating, requesting and the adapters' dataChanged flags, decides what a tap,
 * Confirm or Back may do.
 */
@ViewMapping(value = R.layout.layout_subscribe_detail)
public class SubScribeDialogActivity extends NetRequestWarpActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = SubScribeDialogActivity.class.getSimpleName();

    /**
     * createIntent writes both keys and readIntent needs both: if either is absent, removeAll gets
     * or is called on null and throws.
     */
    public static final String EXTRA_SUBSCRIBE = "SUBSCRIBE";

    public static final String EXTRA_ALL_CATEGORY = "ALL_CATEGORY";

    @ViewMapping(value = R.id.scroll_view)
    private ScrollView scrollView;

    /**
     * Its runtime type is how animateToGrid tells that an item is leaving the subscribed side.
     */
    @ViewMapping(value = R.id.dragGrid)
    SubscrbeDragGridView dragGrid;

    @ViewMapping(value = R.id.unsubGrid)
    NoScrollGridView unsubGrid;

    @ViewMapping(value = R.id.sub_confirm)
    private ImageView confirmButton;

    @ViewMapping(value = R.id.contentLayout)
    RelativeLayout contentLayout;

    SubScribeDragViewAdapter dragAdapter;

    /**
     * Categories not yet subscribed: the full list minus subscribedList, rebuilt in readIntent.
     */
    private ArrayList<SubScribeBean> unsubscribedList;

    UnSubScribeAdapter unSubAdapter;

    /**
     * The initial empty list is replaced by the intent's list in readIntent.
     */
    private ArrayList<SubScribeBean> allCategories = new ArrayList<SubScribeBean>();

    /**
     * Set from a tap until its move animation ends. onItemClick ignores taps until it is cleared, so only one
     * move is in flight at a time.
     */
    boolean animating = false;

    /**
     * Same object dragAdapter edits, so at Confirm or Back it holds every finished move.
     */
    private ArrayList<SubScribeBean> subscribedList;

    private boolean dismissed = false;

    // 是否正在提交
    private boolean requesting = false;

    /**
     * Both lists are stored as Parcelable array extras, matching getParcelableArrayListExtra in
     * readIntent.
     */
    public static Intent createIntent(Context context, ArrayList<SubScribeBean> subscribe, ArrayList<SubScribeBean> allSubscribe) {
        Intent intent = new Intent();
        intent.setClass(context, SubScribeDialogActivity.class);
        intent.putExtra(EXTRA_SUBSCRIBE, subscribe);
        intent.putExtra(EXTRA_ALL_CATEGORY, allSubscribe);
        return intent;
    }

    /**
     * Positions the view with left and top margins equal to startLocation. LinearLayout params fit
     * because the only caller passes the LinearLayout from createOverlayLayer.
     */
    private View addViewAtPosition(ViewGroup parent, View view, int[] startLocation) {
        int x = startLocation[0];
        int y = startLocation[1];
        parent.addView(view);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Clears and rebuilds the drawing cache so the bitmap shows the cell as it looks now. The
     * ImageView is attached nowhere until animateToGrid adds it to the overlay.
     */
    private ImageView captureView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView mView = new ImageView(this);
        mView.setImageBitmap(cache);
        return mView;
    }

    /**
     * 动画移动栏目
     * @param view 要移动的控件
     * @param startLocation 控件在屏幕起始坐标
     * @param endLocation 控件在屏幕结束坐标
     * @param subScribeBean 要移动的实体
     * @param parentGridView 要移动到哪个gridview
     */
    final void animateToGrid(View view, int[] startLocation, int[] endLocation, SubScribeBean subScribeBean, final GridView parentGridView) {
        int[] initLocation = new int[2];
        view.getLocationInWindow(initLocation);
        // The copy moves on its own layer over the decor view, so neither grid clips it in flight.
        final ViewGroup viewGroup = createOverlayLayer();
        final View mMoveView = addViewAtPosition(viewGroup, view, initLocation);
        // Offsets run from the tapped title's window coordinates to those of the target grid's
        // last cell; e.g. (40,600) to (300,200) moves the copy 260 px right and 400 px up over 300
        // ms.
        final TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewGroup.removeView(mMoveView);
                // parentGridView is the grid the item left. Leaving the subscribed grid reveals
                // unSubAdapter's placeholder and removes the selected cell from dragAdapter.
                // Leaving the unsubscribed grid reveals dragAdapter's placeholder and drops
                // unSubAdapter's pending item.
                if (parentGridView instanceof SubscrbeDragGridView) {
                    unSubAdapter.setLastItemVisible(true);
                    unSubAdapter.notifyDataSetChanged();
                    dragAdapter.removeSelected();
                } else {
                    dragAdapter.setLastItemVisible(true);
                    dragAdapter.notifyDataSetChanged();
                    unSubAdapter.removePendingItem();
                }
                // Clearing animating here keeps taps blocked until the animation ends.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Each call adds another LinearLayout filling the decor view and returns it.
     */
    private ViewGroup createOverlayLayer() {
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        LinearLayout mLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        mLayout.setLayoutParams(lp);
        decorView.addView(mLayout);
        return mLayout;
    }

    /**
     * 将已选的节点fid集合生成字符串
     * @param subscribedList 已选的节点
     */
    private String joinFids(ArrayList<SubScribeBean> subscribedList) {
        StringBuilder strBuilder = new StringBuilder();
        SubScribeBean bean;
        // Commas go only between entries: fids 12, 7 and 30 give "12,7,30". An empty list would
        // give an empty string, but onClick and onKeyDown stop before that case.
        for ( int i = 0; i < subscribedList.size(); i++ ) {
            if ( i != 0 ) {
                strBuilder.append(",");
            }
            bean = subscribedList.get(i);
            strBuilder.append(bean.fid);
        }
        return strBuilder.toString();
    }

    private void readIntent(Intent intent) {
        subscribedList = intent.getParcelableArrayListExtra(EXTRA_SUBSCRIBE);
        allCategories = intent.getParcelableArrayListExtra(EXTRA_ALL_CATEGORY);
        // removeAll drops already-subscribed categories using SubScribeBean.equals, and the
        // remainder is copied into unsubscribedList.
        allCategories.removeAll(subscribedList);
        unsubscribedList = new ArrayList<SubScribeBean>();
        unsubscribedList.addAll(allCategories);
    }

    private void uploadSubscribe(String fids) {
        // requesting blocks a second upload until notifySuccess or notifyFailed clears it. The
        // fids travel as "tags" beside Downloader's common parameters.
        if ( !requesting ) {
            requesting = true;
            HashMap<String, String> params = new HashMap<String,String>();
            Downloader.getInstance(this).addCommonParams(params);
            params.put("tags", fids);
            addRequest(Parsing.UPLOAD_SUBCRIBE_LIST, params, new TypeToken<ResultBean>() {}, 1, TAG, requesting);
        }
    }

    /**
     * Makes the window span the screen width, wrap its content height and sit at the top, with no
     * decor padding.
     */
    private void configureWindow() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);//设置内容到边框的距离
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
    }

    private void bindListeners() {
        dragGrid.setOnItemClickListener(this);
        unsubGrid.setOnItemClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Needs readIntent first, because both adapters take its lists.
     */
    private void setupAdapters() {
        dragAdapter = new SubScribeDragViewAdapter(getApplicationContext(), subscribedList);
        dragGrid.setAdapter(dragAdapter);
        unSubAdapter = new UnSubScribeAdapter(getApplicationContext(), unsubscribedList);
        unsubGrid.setAdapter(unSubAdapter);
    }

    /**
     * Called on upload success, so a later upload can be sent.
     */
    public void resetState() {
        requesting = false;
        dismissed = false;
    }

    @Override
    public void notifyFailed(Parsing parsing, String errorMessage, boolean isRelogin, boolean requestFromCache, int taskId, Object extraData) {
        // Only the upload is handled. requesting is cleared so Confirm or Back can retry, the
        // server message is shown, and SUBSCRIBE_FAILD is posted.
        switch (parsing) {
            case UPLOAD_SUBCRIBE_LIST:
                requesting = false;
                toast(errorMessage);
                EventBus.getDefault().post(new ActionEvent(ActionType.SUBSCRIBE_FAILD));
                break;
            default:
                break;
        }
    }

    @Override
    public void notifySuccess(Parsing key, Object result, String content, boolean isRelogin, boolean requestFromCache, Object extraData) {
        switch (key) {
            case UPLOAD_SUBCRIBE_LIST:
                Log.e("SubScribeDialogActivity", "notifySuccess");
                resetState();
                EventBus.getDefault().post(new ActionEvent(ActionType.SUBSCRIBE_SUCCESS));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_confirm:
                // Unchanged lists just close the dialog. A change that leaves nothing subscribed
                // keeps it open with a hint. Otherwise the upload is queued, the content hidden
                // and the activity finished without waiting for the reply.
                if (dragAdapter.dataChanged || unSubAdapter.dataChanged) {//有数据变化
                    if (subscribedList.size() == 0) {
                        toast(getString(R.string.dlg_sub_select_tip));
                        return;
                    }
                    uploadSubscribe(joinFids(subscribedList));
                    contentLayout.setVisibility(View.INVISIBLE);
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window attributes are set before views are mapped. Listeners are bound only after both
        // adapters exist, because onClick and onItemClick use them.
        configureWindow();
        ViewMappingUtil.mapViews(this, this);
        // 从intent中读取已订阅标签
        readIntent(getIntent());
        // 适配器
        setupAdapters();
        bindListeners();
        // 延时显示内容布局
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shown 900 ms after creation; sending an upload hides it again.
                contentLayout.setVisibility(View.VISIBLE);
            }
        }, 900);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // animating is set now rather than at animation start, so a tap during the 50 ms delay
        // below is dropped too.
        if (animating) {
            return;
        }
        animating = true;

        // 点击的标签以动画移到另一个列表
        switch (parent.getId()) {
            // Unsubscribe: the bean is appended to unSubAdapter with its last cell blanked,
            // leaving an empty slot where the copy lands.
            case R.id.dragGrid:
                {
                    final ImageView animateItem = captureView(view);
                    if (animateItem == null) {
                        break;
                    }
                    TextView title = (TextView) view
                            .findViewById(R.id.item_title);
                    final int[] xy = new int[2];
                    title.getLocationInWindow(xy);
                    final SubScribeBean bean = ((SubScribeDragViewAdapter) parent.getAdapter()).getBean(position);
                    unSubAdapter.setLastItemVisible(false);
                    unSubAdapter.addSubscribe(bean);
                    // The delay lets unsubGrid lay out the new cell before its window position is
                    // read.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] xy1 = new int[2];
                                // The last visible child is the slot just added. If reading it
                                // throws, the catch clears animating so taps work again.
                                View firstView = unsubGrid.getChildAt(unsubGrid.getLastVisiblePosition());
                                firstView.getLocationInWindow(xy1);
                                animateToGrid(animateItem, xy, xy1, bean, dragGrid);
                                // Blanks the tapped cell's text during the flight; removeSelected
                                // drops it when the animation ends.
                                dragAdapter.setSelectedPosition(position);
                            } catch (Exception e) {
                                animating = false;
                            }
                        }
                    }, 50L);
                }
                break;
            // Subscribe: mirror of the branch above, with dragAdapter getting the bean and the
            // tapped position marked for removal in unSubAdapter.
            case R.id.unsubGrid:
                {
                    final ImageView animateItem = captureView(view);
                    if (animateItem == null) {
                        break;
                    }
                    TextView title = (TextView) view
                            .findViewById(R.id.item_title);
                    final int[] xy = new int[2];
                    title.getLocationInWindow(xy);
                    final SubScribeBean bean = ((UnSubScribeAdapter) parent.getAdapter()).getSubscribe(position);
                    dragAdapter.setLastItemVisible(false);
                    dragAdapter.addItem(bean);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] xy1 = new int[2];
                                View firstView = dragGrid.getChildAt(dragGrid.getLastVisiblePosition());
                                firstView.getLocationInWindow(xy1);
                                animateToGrid(animateItem, xy, xy1, bean, unsubGrid);
                                unSubAdapter.setPendingRemovePosition(position);
                            } catch (Exception e) {
                                animating = false;
                            }
                        }
                    }, 50L);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Uploads exactly as Confirm does but hands the key to super.onKeyDown. With an empty
            // subscribed list it returns true, so the key is consumed.
            case KeyEvent.KEYCODE_BACK: //返回键
                // 标签发生变化时
                if (dragAdapter.dataChanged || unSubAdapter.dataChanged) {//有数据变化
                    if (subscribedList.size() == 0) {
                        toast(getString(R.string.dlg_sub_select_tip));
                        return true;
                    }
                    uploadSubscribe(joinFids(subscribedList));
                    contentLayout.setVisibility(View.INVISIBLE);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
