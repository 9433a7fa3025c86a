/*
 * Shows the detail page for one game. The game id is read from the hosting activity's intent in
 * onCreate, the view is inflated and bound in onCreateView, and every onResume requests the detail
 * again and fills the labels, scores, counts and cover image from the response. The response is
 * kept in detailBean so the share panel, toggled by the top-bar menu icon, can pass its title,
 * image, link and text to ShareManager. A single onClick handles every tappable view: it opens the
 * evaluate, image, news or add-evaluation screens with the game id, or the login screen, or
 * finishes the activity. ShareManager is set up in onAttach and released in onDetach.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.ui.ToastManager;
import com.bumptech.glide.Glide;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.GameDetailRequest;
import com.tortatix.veltavo.ui.BaseActivity;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.game.bean.GameDetailBean;
import com.tortatix.veltavo.ui.game.bean.GameDetailServerBean;
import com.tortatix.veltavo.ui.recommend.ui.ShareManager;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * 游戏详情
 */
public class GameDetailFragment extends BaseFragment {

    private static final String TAG = GameDetailFragment.class.getName();

    //返回
    @Bind(R.id.iv_back)
    ImageView mBackBtn;
    //动态标题
    @Bind(R.id.txt_title)
    TextView mTitleText;
    //大图标
    @Bind(R.id.iv_game_box)
    ImageView mBox;
    //主标题
    @Bind(R.id.txt_mtitle)
    TextView mTitle;
    //英文标题
    @Bind(R.id.txt_entitle)
    TextView mEntitle;
    //其他名称
    @Bind(R.id.txt_altitle)
    TextView mAltitle;
    //游戏系列
    @Bind(R.id.txt_series)
    TextView mSeries;
    //游戏平台
    @Bind(R.id.txt_platform)
    TextView mPlatform;
    //游戏版本
    @Bind(R.id.txt_version)
    TextView mVersion;
    //游戏类型
    @Bind(R.id.txt_typename)
    TextView mTypename;
    //开发商
    @Bind(R.id.txt_developname)
    TextView mDevelopname;
    //官方评分
    @Bind(R.id.txt_officialscore)
    TextView mOfficialscore;
    //用户评分
    @Bind(R.id.txt_userscore)
    TextView mUserscore;
    //发行时间
    @Bind(R.id.txt_releasesdate)
    TextView mReleasesdate;
    //公司名称
    @Bind(R.id.txt_companyname)
    TextView mCompanyname;
    //"条评论"
    @Bind(R.id.txt_evaluate_count)
    TextView mEvaluatecount;
    //"张图片"
    @Bind(R.id.txt_image_count)
    TextView mImagecount;
    //"条新闻"
    @Bind(R.id.txt_news_count)
    TextView mNewscount;
    /**
     * Entry point for writing an evaluation. onClick sends users who are not logged in to the
     * login screen instead.
     */
    @Bind(R.id.txt_i_evaluate)
    TextView mIEvaluate;
    /**
     * Passed to LoadingHelper.attachTo in initViews.
     */
    @Bind(R.id.layout_main)
    LinearLayout mMainLayout;
    //顶部菜单按钮
    @Bind(R.id.iv_show_more)
    ImageView mShowMore;
    //顶部菜单搜索按钮
    @Bind(R.id.iv_search)
    ImageView mSearchBtn;

    //分享页面控件  start
    //顶部topBar
    @Bind(R.id.ll_top_bar)
    View mTopBar;
    //分享弹层布局
    @Bind(R.id.fl_share_page)
    FrameLayout mSharePage;
    /**
     * Hidden in initViews and never made visible anywhere in this class.
     */
    @Bind(R.id.ll_self_owner_order)
    LinearLayout mOwnerAndOrder;
    //微信分享
    @Bind(R.id.txt_wx_share)
    TextView mWxShareText;
    //朋友圈分享
    @Bind(R.id.txt_wx_circle_share)
    TextView mWxCircleShareText;
    //微博分享
    @Bind(R.id.txt_sina_weibo_share)
    TextView mSinaWeiboShareText;
    //qq分享
    @Bind(R.id.txt_qq_share)
    TextView mQqShareText;
    //空间分享
    @Bind(R.id.txt_qzone_share)
    TextView mQzoneShareText;
    //取消分享
    @Bind(R.id.txt_cancel_share)
    TextView mCancelShare;
    //分享页面控件  end

    @Bind(R.id.iv_evaluate_expand)
    ImageView mEvaluateExpand;
    /**
     * Visibility follows the image count of the latest successful load.
     */
    @Bind(R.id.iv_image_expand)
    ImageView mImageExpand;
    /**
     * Visibility follows the news count of the latest successful load.
     */
    @Bind(R.id.iv_news_expand)
    ImageView mNewsExpand;

    /**
     * Filled by the binder during ButterKnife.bind, before initViews copies it into the top-bar
     * title.
     */
    @BindString(R.string.game_title)
    String defaultText;

    /**
     * Set to -1 when the intent has no game_id extra. That value is then used unchanged in
     * requests and in the extras passed to child screens.
     */
    int gameId;

    /**
     * Created in initViews, so a load must not start before onCreateView has run; the lifecycle
     * puts onResume after it. The helper is handed to every request, and its click listener
     * retries the load.
     */
    private LoadingHelper loadingHelper;


    /**
     * Null until the first successful response and replaced by every later one, so a share always
     * uses the most recently loaded data.
     */
    GameDetailBean detailBean;

    /**
     * Builds a detail request for the field gameId and registers a listener that fills the views
     * on success or shows a toast on failure. It then sets headers and executes the request.
     * Called from onResume and from the loading helper's retry click.
     */
    final void loadDetail(int gameId) {

        BaseRequest request = new GameDetailRequest(activity, loadingHelper, this.gameId).setListener(new RequestManager.ResponseListener<GameDetailServerBean>() {

            @Override
            public void onFailure(ResultBean<GameDetailServerBean> resultBean) {
                // A failed load leaves the visible contents and detailBean exactly as the previous
                // load left them.
                ToastManager.getInstance(activity).show(activity.getString(R.string.load_data_error), true);
            }

            @Override
            public void onSuccess(ResultBean<GameDetailServerBean> resultBean, String jsonStr, boolean succeed, boolean isCache) {
                // succeed and isCache are not checked, so a cached response fills the views just
                // like a fresh one, and any later response overwrites it.
                detailBean = resultBean.getResult().getData();
                //设置大图标、主标题、英文标题、其他名称
                Glide.with(activity)
                        .load(detailBean.getBox())
                        .dontAnimate()
                        .into(mBox);
                // A text view changes only when the response holds a non-empty value. A null or
                // empty field keeps the layout's default text or the text from an earlier load.
                if (!TextUtils.isEmpty(detailBean.getTitle())) {
                    mTitle.setText(detailBean.getTitle());
                }
                if (!TextUtils.isEmpty(detailBean.getEntitle())) {
                    mEntitle.setText(detailBean.getEntitle());
                }
                if (!TextUtils.isEmpty(detailBean.getAltitle())) {
                    mAltitle.setText(detailBean.getAltitle());
                }

                //设置游戏系列、游戏平台、游戏版本
                if (!TextUtils.isEmpty(detailBean.getSeries())) {
                    mSeries.setText(detailBean.getSeries());
                }
                if (!TextUtils.isEmpty(detailBean.getPlatform())) {
                    mPlatform.setText(detailBean.getPlatform());
                }
                // The version value is a collection and is shown as its own toString text. It is
                // written only when it has at least one entry.
                if (detailBean.getVersion() != null && detailBean.getVersion().size() > 0) {
                    mVersion.setText(detailBean.getVersion().toString());
                }

                //设置游戏类型、开发商、官方评分、用户评分
                if (!TextUtils.isEmpty(detailBean.getTypename())) {
                    mTypename.setText(detailBean.getTypename());
                }
                if (!TextUtils.isEmpty(detailBean.getDevelopName())) {
                    mDevelopname.setText(detailBean.getDevelopName());
                }
                // Both scores are always written, zero included, as plain String.valueOf text with
                // no formatting.
                mOfficialscore.setText(String.valueOf(detailBean.getOfficialScore()));
                mUserscore.setText(String.valueOf(detailBean.getUserScore()));
                if (!TextUtils.isEmpty(detailBean.getReleasesDate())) {
                    mReleasesdate.setText(detailBean.getReleasesDate());
                }
                if (!TextUtils.isEmpty(detailBean.getCompanyName())) {
                    mCompanyname.setText(detailBean.getCompanyName());
                }

                //设置{x条评论，x张图片，x条新闻}
                String evaluateText = getString(R.string.num_count, detailBean.getEvaluateCount());
                // All three counts go through the same num_count format, so they differ only in
                // the number substituted; a count of 3 yields the same text in each of the three
                // labels.
                String imageText = getString(R.string.num_count, detailBean.getImageCount());
                String newsText = getString(R.string.num_count, detailBean.getNewsCount());
                mEvaluatecount.setText(evaluateText);
                mImagecount.setText(imageText);
                mNewscount.setText(newsText);

                // An expand arrow is shown only for a count above zero. A zero count sets it to
                // GONE, which also hides an arrow left visible by an earlier load. The count label
                // stays tappable either way and still opens its list.
                if (detailBean.getEvaluateCount() > 0) {
                    mEvaluateExpand.setVisibility(View.VISIBLE);
                } else {
                    mEvaluateExpand.setVisibility(View.GONE);
                }

                if (detailBean.getImageCount() > 0) {
                    mImageExpand.setVisibility(View.VISIBLE);
                } else {
                    mImageExpand.setVisibility(View.GONE);
                }

                if (detailBean.getNewsCount() > 0) {
                    mNewsExpand.setVisibility(View.VISIBLE);
                } else {
                    mNewsExpand.setVisibility(View.GONE);
                }

            }
        });
        // Headers are built from the request's own query and set before execute sends it.
        request.setHeaders(request.buildHeaders(request.getQuery())).execute();
    }

    /**
     * Must run after ButterKnife.bind, because it reads the bound fields and defaultText. It puts
     * the top bar into its detail state: default title, search hidden, back and menu shown.
     */
    private void initViews() {
        mOwnerAndOrder.setVisibility(View.GONE);
        mTitleText.setText(defaultText);
        mSearchBtn.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.VISIBLE);
        mShowMore.setVisibility(View.VISIBLE);
        // The retry listener reloads using whatever gameId holds at the moment of the click.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail(gameId);
            }
        });
        // Uses the activity's inflater together with mMainLayout as the host for the helper's own
        // views.
        loadingHelper.attachTo(LayoutInflater.from(activity), mMainLayout);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sets up ShareManager against the new activity before any share click can reach share().
        // onDetach releases it again.
        ShareManager.getInstance(activity).initSdk(activity);
    }


    //分享按钮中被点击的view的id
    private void shareByViewId(GameDetailBean bean, int viewId) {
        // Only the five share-button ids pick a target. Any other id does nothing, and nothing is
        // shared before the first load.
        if (bean == null) {
            return;
        }
        switch (viewId) {
            case R.id.txt_wx_share:
                share(ShareManager.ShareMedia.WEIXIN, bean);
                break;
            case R.id.txt_wx_circle_share:
                share(ShareManager.ShareMedia.WEIXIN_CIRCLE, bean);
                break;
            case R.id.txt_sina_weibo_share:
                share(ShareManager.ShareMedia.SINA, bean);
                break;
            case R.id.txt_qq_share:
                share(ShareManager.ShareMedia.QQ, bean);
                break;
            case R.id.txt_qzone_share:
                share(ShareManager.ShareMedia.QZONE, bean);
                break;
        }
    }

    /**
     * 分享游戏详情
     *
     * @param media     分享平台媒体
     * @param detailBean 游戏详情实体
     */
    private void share(ShareManager.ShareMedia media, GameDetailBean detailBean) {
        // TextUtils.isEmpty is true for both null and "", so either case becomes an empty string
        // here instead of the raw value from getBox.
        String imageUrl = "";
        if (!TextUtils.isEmpty(detailBean.getBox())) {
            imageUrl = detailBean.getBox();
        }
        // Title, link and share text go into ShareInfo exactly as loaded, without the empty check
        // applied to the image.
        ShareManager.ShareInfo shareInfo = ShareManager.ShareInfo.create(detailBean.getTitle(), imageUrl, detailBean.getUrl(), detailBean.getShareContent());
        ShareManager.getInstance(activity).share(activity, media, shareInfo);
    }

    /**
     * Lists every view whose clicks are routed here. Cases are grouped by the screen they open,
     * and each navigation passes gameId under the key game_id.
     */
    @OnClick({R.id.iv_back, R.id.txt_i_evaluate, R.id.iv_show_more, R.id.txt_cancel_share,
            R.id.txt_wx_share, R.id.txt_wx_circle_share, R.id.txt_sina_weibo_share,
            R.id.txt_qq_share, R.id.txt_qzone_share,
            R.id.imageLayout, R.id.imageicon, R.id.txt_image_count, R.id.iv_image_expand,
            R.id.newsLayout, R.id.newsicon, R.id.txt_news_count, R.id.iv_news_expand,
            R.id.evaluateLayout, R.id.evaluteicon, R.id.txt_evaluate_count, R.id.iv_evaluate_expand})
    public void onClick(View view) {
        // The view id is the only thing that tells sources apart. An id with no case falls through
        // the switch without doing anything.
        switch (view.getId()) {
            case R.id.evaluateLayout:
            case R.id.evaluteicon:
            case R.id.txt_evaluate_count:
            case R.id.iv_evaluate_expand:
                Intent evaluateIntent = BaseActivity.createIntent(activity, GameEvaluateFragment.class);
                evaluateIntent.putExtra("game_id", gameId);
                // game_name is mEntitle's current text. Before any load has set it, that is the
                // layout's default text.
                evaluateIntent.putExtra("game_name", mEntitle.getText().toString());
                startActivity(evaluateIntent);
                // Every forward navigation applies the same enter and exit animation pair, called
                // right after startActivity so it applies to that transition.
                activity.overridePendingTransition(R.anim.form_right, R.anim.alpha2);
                break;
            case R.id.imageLayout:
            case R.id.imageicon:
            case R.id.txt_image_count:
            case R.id.iv_image_expand:
                Intent imageIntent = BaseActivity.createIntent(activity, GameImageFragment.class);
                imageIntent.putExtra("game_id", gameId);
                startActivity(imageIntent);
                activity.overridePendingTransition(R.anim.form_right, R.anim.alpha2);
                break;
            case R.id.newsLayout:
            case R.id.newsicon:
            case R.id.txt_news_count:
            case R.id.iv_news_expand:
                Intent newsIntent = BaseActivity.createIntent(activity, GameNewsFragment.class);
                newsIntent.putExtra("game_id", gameId);
                startActivity(newsIntent);
                activity.overridePendingTransition(R.anim.form_right, R.anim.alpha2);
                break;
            case R.id.iv_back:
                // Skips finish when the activity is already finishing, so repeated taps do not
                // finish it twice.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                break;
            case R.id.txt_i_evaluate:
                // Adding an evaluation requires a logged-in user. Otherwise a toast is shown and
                // the login screen opens instead of the add screen.
                if (UserManager.getInstance(activity).isLoggedIn()) {
                    Intent iEvaluateIntent = BaseActivity.createIntent(activity, GameEvaluateAddFragment.class);
                    iEvaluateIntent.putExtra("game_id", gameId);
                    startActivity(iEvaluateIntent);
                    activity.overridePendingTransition(R.anim.form_right, R.anim.alpha2);
                } else {
                    ToastManager.getInstance(activity).show(activity.getString(R.string.evaluate_notlogin), true);
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.overridePendingTransition(R.anim.form_right, R.anim.alpha2);
                }
                break;
            case R.id.iv_show_more:
                // Each tap of the menu icon toggles the share panel between visible and GONE.
                if (mSharePage != null) {
                    if (mSharePage.getVisibility() == View.VISIBLE) {
                        mSharePage.setVisibility(View.GONE);
                    } else {
                        mSharePage.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.txt_cancel_share:
                // Cancel only ever hides the panel and never shows it.
                if (mSharePage.getVisibility() == View.VISIBLE) {
                    mSharePage.setVisibility(View.GONE);
                }
                break;
            // Each share button passes the loaded detail to shareByViewId and then closes the
            // panel. The panel closes even when nothing was shared.
            case R.id.txt_wx_share:
                shareByViewId(detailBean, R.id.txt_wx_share);
                mSharePage.setVisibility(View.GONE);
                break;
            case R.id.txt_wx_circle_share:
                shareByViewId(detailBean, R.id.txt_wx_circle_share);
                mSharePage.setVisibility(View.GONE);
                break;
            case R.id.txt_sina_weibo_share:
                shareByViewId(detailBean, R.id.txt_sina_weibo_share);
                mSharePage.setVisibility(View.GONE);
                break;
            case R.id.txt_qq_share:
                shareByViewId(detailBean, R.id.txt_qq_share);
                mSharePage.setVisibility(View.GONE);
                break;
            case R.id.txt_qzone_share:
                shareByViewId(detailBean, R.id.txt_qzone_share);
                mSharePage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id comes from the hosting activity's intent, not from fragment arguments, so that
        // activity must have been started with a game_id extra. onCreate runs before onCreateView
        // and onResume, so gameId is set before the first load.
        gameId = activity.getIntent().getIntExtra("game_id", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_game_introduce, container, false);
        // Binding must come before initViews, which uses the bound fields.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases what onAttach initialised; the next attach calls initSdk again.
        ShareManager.getInstance(activity).release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including on return from a child screen, so the page always
        // shows a fresh fetch. Each call also makes another request.
        loadDetail(gameId);
    }
}
