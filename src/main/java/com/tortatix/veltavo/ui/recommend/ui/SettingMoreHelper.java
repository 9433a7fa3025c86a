/*
 * Drives the settings/more popup shown over an article WebView, and owns the optional share and
 * font-setting helpers it opens. The constructor builds ShareHelper only when a share layout is
 * given and FontSettingHelper only when a font layout is given. It then binds annotated views and
 * click listeners to rootView. onClick routes each button to one helper or toggles the reading
 * order, and then forwards every clicked id to the top click listener. Showing and hiding play
 * scale and fade animations; a delayed handler message finishes a hide by setting rootView GONE
 * and clearing the animating flag.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.CustomOvershootInterpolator;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.UmengAnalyse;
import com.tortatix.veltavo.util.ViewMappingUtil;

/**
 * 文章查看页面中，设置.更多弹出框的控制.(也包括点击分享之后的页面)
 */
public class SettingMoreHelper implements View.OnClickListener{
    @ViewMapping(value = R.id.menu_background)
    private ViewGroup menuBackground;

    @ViewMapping(value = R.id.menu_body)
    private ViewGroup menuPanel;

    @ViewMapping(value = R.id.morebuttons_layout)
    private LinearLayout menuItemLayout;

    @ViewMapping(value = R.id.toggle)
    private ImageView orderToggleIcon;

    @ViewMapping(value = R.id.share_button)
    private LinearLayout shareButton;

    @ViewMapping(value = R.id.font_setting_button)
    private LinearLayout fontButton;

    @ViewMapping(value = R.id.more_order_button)
    private LinearLayout moreButton;

    /**
     * Pairs each reading order with the index that getOrderIndex reports: 0 for positive, 1 for
     * reverse.
     */
    enum Mode{
        ORDER_POSITIVE(0),
        ORDER_REVERSE(1);
        public int index;
        Mode(int index){
            this.index = index;
        }
    }

    View rootView;
    private NetRequestWarpActivity activity;
    private WebView webView;

    private Animation scaleInAnim;
    private Animation scaleOutAnim;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    /**
     * Set from the start of a hide until the delayed handler clears it, and checked by both
     * showPanel and hidePanel. showPanel clears it again before returning, so only a pending hide
     * blocks later calls.
     */
    boolean animating;

    private ShareHelper shareHelper;
    private FontSettingHelper fontSettingHelper;

    private WebViewTopHelper.TopClickListener topClickListener;

    public Mode order = Mode.ORDER_POSITIVE;

    /**
     * Either layout may be null; the matching helper is then never built. Only the isX and
     * toggle/dismiss/hideShareMenu methods check for that, so setShareData, resetFontSetting,
     * hideFontSetting and hideShare need the layout to have been passed.
     */
    public SettingMoreHelper(ShareHelper.Type type,
                              NetRequestWarpActivity context, 
                              WebView webView, 
                              View rootView, 
                              View shareLayout, 
                              View fontSettingLayout, 
                              WebViewTopHelper.TopClickListener listener){
        this.activity = context;
        this.webView = webView;
        this.rootView = rootView;
        this.topClickListener = listener;
        if(shareLayout != null){
            shareHelper = new ShareHelper(type, context, webView, shareLayout);
        }
        if(fontSettingLayout != null){
            fontSettingHelper = new FontSettingHelper(context, webView, fontSettingLayout);
        }
        bindViews();
    }   

    private void bindViews(){
        // With a null rootView no field is mapped and no animation is loaded. showPanel and
        // hidePanel then do nothing, but the click* and isToggleSelected methods would touch null
        // views.
        if (rootView != null) {
            ViewMappingUtil.mapViews(this, rootView);
            SetOnClickUtil.setClickListeners(this);
            loadAnimations();
        }
    }

    private void loadAnimations(){
        scaleInAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_overshoot_in);
        // The overshoot interpolator makes the panel scale slightly past full size before
        // settling.
        scaleInAnim.setInterpolator(new CustomOvershootInterpolator(0.35f));
        scaleOutAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_overshoot_out);
        // The fill-after on both out animations keeps panel and background at their final faded
        // frame until the handler hides rootView, so they do not snap back during the 500 ms wait.
        scaleOutAnim.setFillAfter(true);
        fadeInAnim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        fadeOutAnim.setFillAfter(true);
    }

    public void hideShareMenu(){
        if(shareHelper != null){
            shareHelper.hideOverlay();
        }
    }


    public void setShareData(Object data) {
        shareHelper.setData(data);
    }

    public void setToggleSelected(final boolean selected){
        if(orderToggleIcon != null){
            orderToggleIcon.setSelected(selected);
        }
    }

    public void clickMoreButton(){
        if(moreButton != null){
            moreButton.performClick();
        }
    }

    /**
     * Only changes the stored order; the toggle icon is updated separately through
     * setToggleSelected or toggleSelected.
     */
    public void setOrderReverse(boolean reverse){
        if(reverse){
            order = Mode.ORDER_REVERSE;
        }else{
            order = Mode.ORDER_POSITIVE;
        }
    }

    public void toggleSelected(){
        if(orderToggleIcon != null){
            setToggleSelected(!orderToggleIcon.isSelected());
        }
    }

    public void clickShareButton(){
        shareButton.performClick();
    }

    public void clickFontButton(){
        fontButton.performClick();
    }

    public boolean isToggleSelected(){
        // Requires a bound rootView; with none, orderToggleIcon is null.
        return  orderToggleIcon.isSelected();
    }

    public void resetFontSetting() {
        fontSettingHelper.selectCurrentFont();
    }

    public void showPanel(){
        if (rootView != null && !animating) {
            animating = true;
            rootView.setVisibility(View.VISIBLE);
            rootView.requestFocus();
            // The menu scales in and the background fades in at the same time. Unlike hidePanel,
            // nothing is deferred, so visibility changes at once.
            menuPanel.startAnimation(scaleInAnim);
            menuBackground.startAnimation(fadeInAnim);
            animating = false;
        }
    }

    public void hidePanel(){
        if(rootView != null && !animating ){
            animating = true;
            menuPanel.startAnimation(scaleOutAnim);
            menuBackground.startAnimation(fadeOutAnim);
            // The 500 ms delay lets the out animations play before the handler sets rootView GONE;
            // hiding at once would cut them off.
            hideHandler.sendMessageDelayed(Message.obtain(), 500);
        }
    }

    public boolean isPanelVisible(){
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    public int getOrderIndex(){
        return order.index;
    }

    public boolean isFontSettingShowing() {
        if(fontSettingHelper == null){
            return false;
        }
        return fontSettingHelper.isShowing();
    }

    public void hideFontSetting() {
        fontSettingHelper.hide();
    }

    public boolean isShareShowing() {
        // Counts as showing only when a share helper exists and its rootView is VISIBLE, which
        // includes the moment a hide animation is still running.
        if(shareHelper == null || !shareHelper.isPanelVisible()){
            return false;
        }
        return true;
    }

    public void hideShare() {
        shareHelper.hidePanel();
    }

    private Handler hideHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread whose looper the Handler was created on, and ends the hide
            // started in hidePanel.
            rootView.setVisibility(View.GONE);
            animating = false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_background:
                hidePanel();
                break;
            // Closes the font panel before opening the share panel, so the two never overlap. The
            // settings panel itself stays open.
            case R.id.share_button:
                if(fontSettingHelper != null) {
                    fontSettingHelper.hide();
                }
                if(shareHelper != null){
                    shareHelper.showPanel();
                }
                break;

            case R.id.font_setting_button:
                // The settings panel is hidden first, so the font panel replaces it.
                hidePanel();
                if(fontSettingHelper != null) {
                    fontSettingHelper.show();
                }
                break;

            case R.id.more_order_button:
                // Flips the order on each tap, for example positive (index 0) becomes reverse
                // (index 1). The toggle icon is not changed here, and an analytics event is
                // logged.
                if(order == Mode.ORDER_POSITIVE){
                    order = Mode.ORDER_REVERSE;
                }else {
                    order = Mode.ORDER_POSITIVE;
                }
                UmengAnalyse.onEvent(activity, "POST_DETAIL_REVERSE_BUTTON");
                break;
        }
        // Runs after the switch for every click, including ids not handled above, so the listener
        // learns of every tap.
        if(topClickListener != null){
            topClickListener.onTopClick(v.getId());
        }
    }

    public void toggleShare(){
        if(shareHelper != null){
            shareHelper.togglePanel();
        }
    }

    public void dismissShare() {
        if(shareHelper != null){
            shareHelper.hidePanel();
        }
    }
}
