/*
 * Screen shown once a trade post is published: it labels the post as a sell, buy or rent deal and
 * offers five share targets. newIntent packs the thread type, product, thread id and image path as
 * extras, and onCreate reads them back, binds views, fills them and sets up the ShareManager.
 * Every share button funnels into share, which builds one ShareInfo from the product and a link
 * carrying the thread id. The ShareManager also receives activity results and is released on
 * destroy.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.recommend.ui.ShareManager;
import com.tortatix.veltavo.ui.trade.bean.ProductInfo;

/**
 * 发布交易成功之后会转到这个界面
 */
public class PulishSuccessActivity extends NetRequestWarpActivity {

    @Bind(R.id.btn_game_back)
    ImageView backButton;
    @Bind(R.id.btn_search)
    ImageView searchButton;
    @Bind(R.id.tv_navbar_title)
    TextView titleText;
    @Bind(R.id.tv_share_type_deal)
    TextView dealTypesText;


    private int threadType;
    private ProductInfo productInfo;
    private String imagePath;
    private String threadId;
    private ShareManager shareManager;

    /**
     * The extra keys here must match the ones onCreate reads; productInfo travels as a
     * Serializable, since onCreate reads it back with getSerializableExtra.
     */
    public static Intent newIntent(Context context, int threadTypes, ProductInfo productInfo, String threadId, String imagePath) {
        Intent intent = new Intent(context, PulishSuccessActivity.class);
        intent.putExtra("threadTypes", threadTypes);
        intent.putExtra("product_info", productInfo);
        intent.putExtra("extra_thread_tid", threadId);
        intent.putExtra("extra_thread_imagepath", imagePath);
        return intent;
    }

    /**
     * Does nothing when no product was passed, so a missing extra makes all five buttons inert.
     * The title and description come from the product, the picture from imagePath, and threadId
     * fills the tid slot of the link.
     */
    private void share(ShareManager.ShareMedia type) {
        if (productInfo != null) {
            String url = String.format("http://api.forum.example/api/app/share.php?app_id=YOUR_APP_ID&type=viewthread&fid=%s&tid=%s&test=1", "50", threadId);
            ShareManager.ShareInfo info = ShareManager.ShareInfo.create(productInfo.getSubject(), imagePath, url, productInfo.getContent());
            ShareManager.getInstance(this).share(this, type, info);
        }
    }

    private void initViews() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText.setText(R.string.title_detail_success);

        searchButton.setVisibility(View.GONE);

        // 0, 1 and 2 pick the sell, buy and rent labels for the same format string; any other
        // value, including the -1 used when the extra is absent, leaves the text as the layout set
        // it.
        if (threadType == 0) {
            dealTypesText.setText(String.format(getString(R.string.success_detail_deal_type), getString(R.string.deal_sell)));
        } else if (threadType == 1) {
            dealTypesText.setText(String.format(getString(R.string.success_detail_deal_type), getString(R.string.deal_buy)));
        } else if (threadType == 2) {
            dealTypesText.setText(String.format(getString(R.string.success_detail_deal_type), getString(R.string.deal_rent)));
        }
    }

    @OnClick(R.id.wx_share_btn)
    public void shareWeixin() {
        share(ShareManager.ShareMedia.WEIXIN);
    }

    @OnClick(R.id.wx_circle_share_btn)
    public void shareWeixinCircle() {
        share(ShareManager.ShareMedia.WEIXIN_CIRCLE);
    }

    @OnClick(R.id.sina_share_btn)
    public void shareSina() {
        share(ShareManager.ShareMedia.SINA);
    }

    @OnClick(R.id.qq_share_btn)
    public void shareQq() {
        share(ShareManager.ShareMedia.QQ);
    }

    @OnClick(R.id.qzone_share_btn)
    public void shareQzone() {
        share(ShareManager.ShareMedia.QZONE);
    }

    /**
     * Forwarding lets the share SDK see results of the screens it opened; shareManager is assigned
     * in onCreate, before this can be called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulish_success);

        // Extras are read before initViews, which depends on threadType; bind must also come
        // before initViews, because initViews writes to the bound views.
        threadType = getIntent().getIntExtra("threadTypes", -1);
        productInfo = (ProductInfo) getIntent().getSerializableExtra("product_info");
        threadId = getIntent().getStringExtra("extra_thread_tid");
        imagePath = getIntent().getStringExtra("extra_thread_imagepath");

        ButterKnife.bind(this);

        initViews();

        shareManager = ShareManager.getInstance(this);
        shareManager.initSdk(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareManager.release();
    }
}
