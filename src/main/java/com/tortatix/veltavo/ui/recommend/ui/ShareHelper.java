/*
 * Controls the share panel for one of three content kinds (news, forum thread, deal), fixed by the
 * Type given to the constructor. setData stores the matching bean, and each share-target click
 * turns it into a ShareInfo (title, icon, link, description) handed to ShareManager for that
 * target. The collect and like buttons swap their labels between two strings and, inside
 * ForumDetailActivity, pause or resume its top helper. Every handled click ends by starting the
 * hide animation. A delayed handler message completes the hide by setting the root GONE and
 * clearing the animating flag.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.CustomOvershootInterpolator;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.forum.bean.ThreadBean;
import com.tortatix.veltavo.ui.forum.ui.ForumDetailActivity;
import com.tortatix.veltavo.ui.recommend.bean.NewsDetail;
import com.tortatix.veltavo.ui.trade.bean.DealDetailResult;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.ViewMappingUtil;

public class ShareHelper implements View.OnClickListener {
    public enum Type{
        NEWS,
        FORUM,
        DEAL
    }

    @ViewMapping(value = R.id.background)
    private ViewGroup backgroundView;

    @ViewMapping(value = R.id.panel)
    private ViewGroup panelView;

    @ViewMapping(value = R.id.share_mask)
    private View overlayView;

    @ViewMapping(value = R.id.share_menu)
    private LinearLayout shareLayout;

    @ViewMapping(value = R.id.weixin)
    private TextView weixinText;

    @ViewMapping(value = R.id.weixin_circle)
    private TextView weixinCircleText;

    @ViewMapping(value = R.id.sina)
    private TextView sinaText;

    @ViewMapping(value = R.id.qq)
    private TextView qqText;

    @ViewMapping(value = R.id.qzone)
    private TextView qzoneText;

    @ViewMapping(value = R.id.cancel)
    private TextView cancelText;

    @ViewMapping(value = R.id.collect)
    private TextView collectText;

    @ViewMapping(value = R.id.like)
    private TextView likeText;

    View rootView;
    private NetRequestWarpActivity activity;
    private WebView webView;

    /**
     * Set from the start of a hide until the delayed handler clears it. showPanel sets and clears
     * it within one call, so it only blocks showing while a hide is pending.
     */
    boolean animating;

    private NewsDetail newsDetail;
    private ThreadBean threadBean;
    private DealDetailResult dealDetail;

    private Animation showPanelAnim;
    private Animation hidePanelAnim;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;

    private Type type;

    /**
     * shareLayout must be non-null, because bindViews maps views from it with no check.
     */
    public ShareHelper(Type type, NetRequestWarpActivity context,
                       WebView webView, View shareLayout){
        this.type = type;
        this.activity = context;
        this.webView = webView;
        this.rootView = shareLayout;
        bindViews();
        loadAnimations();
    }

    public void hideOverlay(){
        // Hides the mask and the share menu on their own without animation. It leaves rootView and
        // the animating flag untouched.
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
        }
        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.setVisibility(View.GONE);
        }
    }

    public void setData(Object data){
        // Stores data only in the field for this helper's type; any other type's field keeps its
        // earlier value. Passing an object of the wrong class throws ClassCastException. This must
        // be called before a share target is tapped, because the share methods read the stored
        // bean directly.
        if(type == Type.FORUM){
            threadBean = (ThreadBean)data;
        }else if(type == Type.NEWS){
            newsDetail = (NewsDetail)data;
        }else if(type == Type.DEAL){
            dealDetail = (DealDetailResult)data;
        }
    }

    public void showPanel(){
        if (rootView != null && !animating) {
            animating = true;
            // Made visible before the animations start so the slide-up and fade-in are drawn.
            rootView.setVisibility(View.VISIBLE);
            rootView.requestFocus();
            panelView.startAnimation(showPanelAnim);
            backgroundView.startAnimation(fadeInAnim);
            animating = false;
        }
    }

    public void togglePanel(){
        // While a hide animation runs, rootView is still VISIBLE, so a toggle calls hidePanel,
        // which the animating flag makes ignore the tap.
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            hidePanel();
        }else{
            showPanel();
        }
    }

    public void hidePanel(){
        if(rootView != null && !animating ){
            animating = true;
            panelView.startAnimation(hidePanelAnim);
            backgroundView.startAnimation(fadeOutAnim);
            // The 500 ms delay lets the slide-down and fade-out finish before the view is set
            // GONE.
            hideHandler.sendMessageDelayed(Message.obtain(), 500);
        }
    }

    public boolean isPanelVisible(){
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    enum Mode{
        ORDER_POSITIVE(0),
        ORDER_REVERSE(1);
        public int index;
        Mode(int index){
            this.index = index;
        }
    }


    private Handler hideHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Ends the hide started in hidePanel, allowing the panel to be shown again.
            rootView.setVisibility(View.GONE);
            animating = false;
        }
    };

    private void bindViews(){
        ViewMappingUtil.mapViews(this, rootView);
        // Click listeners are attached to the views just mapped, so mapping must come first.
        SetOnClickUtil.setClickListeners(this);
    }

    private void loadAnimations(){
        showPanelAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_up_in);
        // The overshoot interpolator makes the slide-up go slightly past its end position before
        // settling.
        showPanelAnim.setInterpolator(new CustomOvershootInterpolator(0.35f));
        fadeInAnim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        hidePanelAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_down_out);
        // The fill-after on the out animations keeps the panel and background at their end frames
        // until the handler sets the root GONE.
        hidePanelAnim.setFillAfter(true);
        fadeOutAnim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        fadeOutAnim.setFillAfter(true);
    }

    private void shareNews(ShareManager.ShareMedia media) {
        // Uses the news title, icon, url and content as they are. newsDetail must have been set
        // through setData.
        ShareManager.getInstance((Context) activity).share(activity, media, ShareManager.ShareInfo.create(newsDetail.getTitle(),
                newsDetail.getIcon(), newsDetail.getUrl(), newsDetail.getContent()));
    }

    private void shareDeal(ShareManager.ShareMedia media){
        String iconUrl = null;
        // The first image becomes the icon; a null or empty image list gives a null icon. The
        // thread name serves as both title and description.
        if(dealDetail.getImageUrls() != null && !dealDetail.getImageUrls().isEmpty()){
            iconUrl = dealDetail.getImageUrls().get(0);
        }
        ShareManager.getInstance((Context) activity).share(activity, media, ShareManager.ShareInfo.create(dealDetail.getThreadName(),
                iconUrl, dealDetail.getThreadUrl(), dealDetail.getThreadName()));
    }

    private void shareForum(ShareManager.ShareMedia media){
        String iconUrl = null;
        // Icon chosen as for deals. The description is the content of the first post, so the post
        // list must have at least one entry or get(0) throws.
        if(threadBean.getImageUrls() != null && !threadBean.getImageUrls().isEmpty()){
            iconUrl = threadBean.getImageUrls().get(0);
        }
        ShareManager.getInstance((Context) activity).share(activity, media, ShareManager.ShareInfo.create(threadBean.getThreadName(),
                iconUrl, threadBean.getThreadUrl(), threadBean.getPostList().get(0).getContent()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.background:
                hidePanel();
                break;
            case R.id.cancel:
                hidePanel();
                break;
            case R.id.collect: 
                // The label alternates between the two collect strings: if it currently reads
                // collect_cancel1 it becomes collect_cancel, otherwise collect_cancel1.
                if (TextUtils.equals(collectText.getText().toString(), activity.getString(R.string.collect_cancel1))) {
                    collectText.setText(activity.getString(R.string.collect_cancel));
                } else {
                    collectText.setText(activity.getString(R.string.collect_cancel1));
                }
                if(activity instanceof ForumDetailActivity){
                    ((ForumDetailActivity)activity).pauseTopHelper(); 
                }
                hidePanel();
                break;
            case R.id.like:
                // Same alternation as collect, and the top drawable switches with it:
                // collect_cancel1 text pairs with like_pressed, the other text with like_normal.
                if (TextUtils.equals(likeText.getText().toString(), activity.getString(R.string.like_cancel1))) {
                    likeText.setText(activity.getString(R.string.like_cancel));
                    likeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.like_normal , 0, 0);
                } else {
                    likeText.setText(activity.getString(R.string.like_cancel1));
                    likeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.like_pressed, 0, 0);
                }
                if(activity instanceof ForumDetailActivity){
                    ((ForumDetailActivity)activity).resumeTopHelper();
                }
                hidePanel();
                break;
            case R.id.weixin: {
                // Every share target follows this pattern: it picks the builder for this helper's
                // type, shares to that target and then starts hiding the panel.
                if(type == Type.FORUM){
                    shareForum(ShareManager.ShareMedia.WEIXIN);
                }else if(type == Type.NEWS) {
                    shareNews(ShareManager.ShareMedia.WEIXIN);
                }else if(type == Type.DEAL) {
                    shareDeal(ShareManager.ShareMedia.WEIXIN);
                }
                hidePanel();
                break;
            }
            case R.id.weixin_circle: {
                if(type == Type.FORUM){
                    shareForum(ShareManager.ShareMedia.WEIXIN_CIRCLE);
                }else if(type == Type.NEWS) {
                    shareNews(ShareManager.ShareMedia.WEIXIN_CIRCLE);
                }else if(type == Type.DEAL) {
                    shareDeal(ShareManager.ShareMedia.WEIXIN_CIRCLE);
                }
                hidePanel();
                break;
            }
            case R.id.sina: {
                if(type == Type.FORUM){
                    shareForum(ShareManager.ShareMedia.SINA);
                }else if(type == Type.NEWS) {
                    shareNews(ShareManager.ShareMedia.SINA);
                }else if(type == Type.DEAL) {
                    shareDeal(ShareManager.ShareMedia.SINA);
                }
                hidePanel();
                break;
            }
            case R.id.qq: {
                if(type == Type.FORUM){
                    shareForum(ShareManager.ShareMedia.QQ);
                }else if(type == Type.NEWS) {
                    shareNews(ShareManager.ShareMedia.QQ);
                }else if(type == Type.DEAL) {
                    shareDeal(ShareManager.ShareMedia.QQ);
                }
                hidePanel();
                break;
            }
            case R.id.qzone: {
                if(type == Type.FORUM){
                    shareForum(ShareManager.ShareMedia.QZONE);
                }else if(type == Type.NEWS) {
                    shareNews(ShareManager.ShareMedia.QZONE);
                }else if(type == Type.DEAL) {
                    shareDeal(ShareManager.ShareMedia.QZONE);
                }
                hidePanel();
                break;
            }
        }
    }
}
