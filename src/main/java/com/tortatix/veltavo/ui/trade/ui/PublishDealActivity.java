/*
 * Lets the user write a sell (0), buy (1) or barter (2) trade post. The launching intent supplies
 * the type and the category list, setupViews adapts the form to the type, and loadDraft refills it
 * from the stored draft for that type. The quality, quantity, category and photo controls write
 * into shared fields (quality, barterQuality, typeId, typePosition and PhotoSelect's photo list),
 * which buildProductInfo reads later. Submitting runs validateInput, buildProductInfo and
 * publishDeal in that order; on success the draft is deleted and the screen finishes. Leaving with
 * a title or body asks whether to save a draft first.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.ui.ToastManager;
import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.ui.PhotoSelect;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.PublishDealRequest;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.trade.adapter.CommqualityListAdapter;
import com.tortatix.veltavo.ui.trade.adapter.PhotoGridViewAdapter;
import com.tortatix.veltavo.ui.trade.bean.PhotoItemBean;
import com.tortatix.veltavo.ui.trade.bean.ProductInfo;
import com.tortatix.veltavo.ui.trade.bean.PublishDealResult;
import com.tortatix.veltavo.ui.trade.bean.ThreadType;
import com.tortatix.veltavo.util.AnimationUtil;
import com.tortatix.veltavo.util.ImageUtil;
import com.tortatix.veltavo.util.LineEditText;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.ArrayList;

import veltavo.tortatix.com.customview.CustomDialog;
import veltavo.tortatix.com.customview.CustomDialog$Builder;
import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * State lives in package-visible fields, which the view binder and the anonymous listeners below
 * read and write directly.
 */
public class PublishDealActivity extends NetRequestWarpActivity {

    @Bind(R.id.common_back)
    ImageView backButton;
    @Bind(R.id.game_alliance_top_title)
    TextView titleText;
    @Bind(R.id.game_alliance_top_option)
    ImageView gameSearchButton;

    /**
     * Title and body are the only fields whose text decides whether leaving shows the save-draft
     * prompt; both must also be non-empty to submit.
     */
    @Bind(R.id.publish_deal_title_edit)
    LineEditText dealTitleEdit;
    @Bind(R.id.publish_deal_content_edit)
    EditText dealContentEdit;
    @Bind(R.id.publish_deal_photo_scroll)
    HorizontalScrollView photoScrollView;
    @Bind(R.id.publish_deal_photo_gridview)
    GridView photoGridView;
    @Bind(R.id.publish_deal_commquality_title)
    TextView commqualityTitle;
    @Bind(R.id.publish_deal_commquality)
    TextView commqualityText;
    /**
     * Name of the offered item. Its row is made visible only for barter (type 2), and its text
     * goes into setChangeParam.
     */
    @Bind(R.id.publish_deal_pruduct_name)
    EditText productNameText;
    @Bind(R.id.publish_deal_num_minus)
    ImageView numMinusButton;
    @Bind(R.id.publish_deal_num_plus)
    ImageView numPlusButton;
    @Bind(R.id.publish_deal_expect_commquality)
    TextView expectCommqualityText;
    /**
     * Holds the quantity as decimal text. The minus and plus handlers and validateInput all parse
     * it with Integer.parseInt, so it has to contain digits.
     */
    @Bind(R.id.publish_deal_num)
    TextView numText;
    @Bind(R.id.publish_deal_contact)
    EditText contactText;
    @Bind(R.id.publish_deal_price_title)
    TextView priceTitle;
    @Bind(R.id.publish_deal_price)
    EditText priceText;
    /**
     * Wanted item for a barter post; only type 2 reads it.
     */
    @Bind(R.id.publish_deal_change)
    EditText changeText;
    /**
     * Shows the chosen category name. validateInput compares this text with public_deal_no_chose
     * to tell whether a category has been picked yet.
     */
    @Bind(R.id.publish_deal_classify)
    TextView classifyText;
    @Bind(R.id.publish_deal_submit)
    Button submitButton;
    /**
     * Panel shared by both quality rows. Whether it is visible decides if back and the quality
     * rows close it or open it.
     */
    @Bind(R.id.commquality_select_layout)
    LinearLayout commqualitySelectLayout;
    @Bind(R.id.commquality_select_result)
    TextView commqualitySelectResult;
    @Bind(R.id.commquality_select_arrow)
    ImageView commqualitySelectArrow;
    @Bind(R.id.commquality_list_view)
    ListView commqualityListView;
    /**
     * Created in setupViews over PhotoSelect's photo list. Grid clicks at positions at or past
     * that list's size are treated as adding a photo.
     */
    PhotoGridViewAdapter photoAdapter;

    @Bind(R.id.publish_deal_pruduct_name_layout)
    RelativeLayout productNameLayout;
    @Bind(R.id.publish_deal_num_layout)
    RelativeLayout quantityLayout;
    @Bind(R.id.publish_deal_commquality_layout)
    RelativeLayout commqualityLayout;
    @Bind(R.id.publish_deal_expect_commquality_layout)
    RelativeLayout expectCommqualityLayout;
    @Bind(R.id.publish_deal_change_product_layout)
    RelativeLayout changeProductLayout;
    @Bind(R.id.publish_deal_price_layout)
    RelativeLayout priceLayout;
    /**
     * Category list from the intent, passed unchanged to ClassifyActivity.
     */
    ArrayList<ThreadType> threadTypes;
    // 起始状态
    int publishType = -1;

    /**
     * Built on the first preview and reused afterwards; previewImage and previewDeleteText belong
     * to its content view.
     */
    Dialog previewDialog;
    private ImageView previewImage;
    private TextView previewDeleteText;

    @Bind(R.id.deal_root_content)
    ScrollView contentLayout;
    LoadingHelper loadingHelper;
    /**
     * Same object as this, for use inside anonymous listeners, where this refers to the listener.
     */
    Activity activity;

    /**
     * Owns the photo list. The grid adapter, the draft and the upload list all read that list from
     * here.
     */
    PhotoSelect photoSelect;
    private CommqualityListAdapter commqualityAdapter;
    /**
     * Seven labels indexed by list position. A 1-based quality level q shows qualityNames[q-1], so
     * level 1 shows product_quality and level 7 shows products_quality_6.
     */
    int[] qualityNames = new int[]{R.string.product_quality, R.string.product_quality_1,
            R.string.product_quality_2, R.string.product_quality_3, R.string.product_quality_4, R.string.product_quality_5, R.string.products_quality_6};

    /**
     * Request code that separates the category screen's result from results handled by
     * photoSelect.
     */
    private static final int REQUEST_CODE_CLASSIFY = 101;
    /**
     * Photo limit: once the list holds 7 photos, the add slot shows a toast instead of the picker.
     */
    private static final int MAX_PHOTO_COUNT = 7;

    /**
     * The only source of publishType and threadTypes. setupViews finishes the screen when the
     * publishType extra is absent and it reads -1.
     */
    public static Intent createIntent(Context context, int publishType, ArrayList<ThreadType> threadTypes) {
        Intent intent = new Intent(context, PublishDealActivity.class);
        intent.putExtra("publishType", publishType);
        intent.putParcelableArrayListExtra("threadTypes", threadTypes);
        return intent;
    }

    /**
     * Stays 0 until a draft is loaded. saveDraft reuses a loaded id so a re-saved draft keeps it;
     * otherwise it stamps the current time in milliseconds.
     */
    private long productId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of all the other setup.
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        // The order matters. ButterKnife.bind needs the inflated layout. setupViews reads
        // publishType and creates photoSelect and the adapters that bindListeners and loadDraft
        // use. initLoadingHelper needs contentLayout to be bound already.
        setContentView(R.layout.activity_publish_deal);
        ButterKnife.bind(this);
        activity = this;
        setupViews();
        bindListeners();
        initLoadingHelper();
        // Runs last, so the restored values overwrite the defaults set above and the photo adapter
        // already exists.
        loadDraft();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Every one is passed to photoSelect first, whatever
        // the request code, and then the grid is refreshed.
        if (resultCode == Activity.RESULT_OK) {
            photoSelect.onActivityResult(requestCode, resultCode, data);
            photoAdapter.notifyDataSetChanged();
            // The scroll is posted so it runs after the grid has laid out its new item, which
            // brings the newest photo into view on the right.
            photoScrollView.post(new Runnable() {
                @Override
                public void run() {
                    photoScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
            // The category screen returns an id, a position and a name. The position is kept so it
            // can be passed back to ClassifyActivity the next time it opens.
            if (requestCode == REQUEST_CODE_CLASSIFY) {
                typeId = data.getStringExtra("thread_type_id");
                typePosition = data.getIntExtra("thread_type_position", 0);
                classifyText.setText(data.getStringExtra("thread_type_name"));
            }
        }
    }

    /**
     * Back first closes the quality panel if it is open. Otherwise it finishes at once when title
     * and body are both empty, and asks about saving a draft when either has text; other filled
     * fields, such as price or photos, don't trigger the prompt on their own.
     */
    @OnClick(R.id.common_back)
    public void onBackClick() {
        if (commqualitySelectLayout.getVisibility() == View.VISIBLE) {
            hideQualityPanel();
            commqualityText.setSelected(false);
        } else {
            if (StringUtil.isEmpty(dealContentEdit.getText().toString())
                    && StringUtil.isEmpty(dealTitleEdit.getText().toString())) {
                finish();
            } else {
                showExitDialog();
            }
        }
    }

    /**
     * Sends the hardware back key through the same logic, so it can't skip the panel close or the
     * draft prompt.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * Reads the draft the database returns for this publish type, keyed by the type as text (for
     * example "1" for buy). Each non-empty field is copied into the form; empty ones keep the
     * layout's defaults.
     */
    private void loadDraft() {
        ProductInfo builder = DBInstance.getInstance(PublishDealActivity.this).getLatestProductInfo(publishType + "");
        if (builder != null) {
            // Keeping the draft's id lets saveDraft reuse it.
            productId = builder.getProductId();
            dealTitleEdit.setText(builder.getSubject());
            dealContentEdit.setText(builder.getContent());

            if (builder.getPhotoItemBeenList() != null) {
                // The adapter is given getPhotos() again after setPhotos, so the grid shows the
                // restored list.
                photoSelect.setPhotos(builder.getPhotoItemBeenList());
                photoAdapter.setPhotoItems(photoSelect.getPhotos());
                photoAdapter.notifyDataSetChanged();
            }

            if (!TextUtils.isEmpty(builder.getQuality())) {
                // The stored quality is the 1-based level; "3" becomes quality 3 and shows
                // qualityNames[2]. A buy draft stores its wanted quality there.
                if (publishType == 1) {
                    barterQuality = Integer.parseInt(builder.getQuality());
                } else {
                    quality = Integer.parseInt(builder.getQuality());
                    commqualityText.setText(qualityNames[quality-1]);
                }
            }
            if (!TextUtils.isEmpty(builder.getTradenum())) {
                numText.setText(builder.getTradenum());
            }
            if (!TextUtils.isEmpty(builder.getTradeprice())) {
                priceText.setText(builder.getTradeprice());
            }
            if (!TextUtils.isEmpty(builder.getQQ())) {
                contactText.setText(builder.getQQ());
            }
            if (!TextUtils.isEmpty(builder.getTypeid())) {
                typeId = builder.getTypeid();
            }

            if (!TextUtils.isEmpty(builder.getItemname())) {
                productNameText.setText(builder.getItemname());
            }

            if (!TextUtils.isEmpty(builder.getBartername())) {
                changeText.setText(builder.getBartername());
            }

            // A separate barter quality, when present, overrides any value set from getQuality
            // above.
            if (!TextUtils.isEmpty(builder.getBarterquality())) {
                barterQuality = Integer.parseInt(builder.getBarterquality());
            }
            // barterQuality starts at 1, so this label is always set and shows qualityNames[0]
            // when the draft has no value. For example, a stored "4" shows qualityNames[3].
            expectCommqualityText.setText(qualityNames[barterQuality-1]);

            if (!TextUtils.isEmpty(builder.getTypeName())) {
                classifyText.setText(builder.getTypeName());
                // typePosition is restored only together with a category name, which keeps the two
                // in step.
                typePosition = builder.getTypePosition();
            }

        }
    }

    /**
     * Clears the drafts stored under this publish type. It is called only after a successful
     * publish.
     */
    final void deleteDraft() {
        DBInstance.getInstance(PublishDealActivity.this).clearProductInfos(publishType + "");
    }

    /**
     * Builds the record the same way a submission does, so a draft holds what would have been
     * sent, plus its id and action type.
     */
    final void saveDraft() {
        ProductInfo builder = buildProductInfo(publishType);
        if (productId != 0) {
            builder.setProductId(productId);
        } else {
            builder.setProductId(System.currentTimeMillis());
        }
        builder.setActionType(publishType);
        DBInstance.getInstance(PublishDealActivity.this).saveProductInfo(builder);
    }

    private void setupViews() {
        // 获取上一级页面传过来的发布类型和交易类型列表
        publishType = getIntent().getIntExtra("publishType", -1);
        threadTypes = getIntent().getParcelableArrayListExtra("threadTypes");

        // -1 means the intent carried no type, so the form isn't set up and the screen closes.
        if (publishType == -1) {
            finish();
        } else {
            // 根据 PublishType 设置 Views
            if (publishType == 0) {
                // Sell keeps the layout's default rows and changes only the title.
                titleText.setText(R.string.products_info_publish_sell);

            } else if (publishType == 1) {
                // Buy uses the total-price label, hides the own-quality row and shows the
                // expected-quality row.
                titleText.setText(R.string.product_info_publish_buy);
                priceTitle.setText(R.string.product_all_price);
                commqualityLayout.setVisibility(View.GONE);
                expectCommqualityLayout.setVisibility(View.VISIBLE);
            } else if (publishType == 2) {
                // Barter shows the item-name, wanted-item and expected-quality rows and hides
                // quantity and price. This matches validateInput skipping the count and price
                // checks for type 2.
                titleText.setText(R.string.product_barter);
                productNameLayout.setVisibility(View.VISIBLE);
                quantityLayout.setVisibility(View.GONE);
                changeProductLayout.setVisibility(View.VISIBLE);
                expectCommqualityLayout.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.GONE);
            }

            backButton.setVisibility(View.VISIBLE);
            // 游戏联盟menu隐藏
            gameSearchButton.setVisibility(View.GONE);

            // The list adapter receives all seven labels, so list position p stands for quality
            // level p+1.
            commqualityAdapter = new CommqualityListAdapter(this, qualityNames);
            commqualityListView.setAdapter(commqualityAdapter);

            // After each upload the callback points the grid at the current photo list. The null
            // check covers a callback that arrives before photoAdapter is assigned in the next
            // statement.
            photoSelect = new PhotoSelect(this, new PhotoSelect.UploadPhotoSuccessCallback() {
                @Override
                public void onPhotoUploaded(PhotoItemBean photo) {
                    if (photoAdapter != null) {
                        photoAdapter.setPhotoItems(photoSelect.getPhotos());
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            }, "50");
            // view.getTag() returns Object, so remove(Object) is chosen here: it removes the photo
            // stored as the tag, not an index.
            photoAdapter = new PhotoGridViewAdapter(this, photoGridView, photoSelect.getPhotos(), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    photoSelect.getPhotos().remove(view.getTag());
                }
            });
            photoGridView.setAdapter(photoAdapter);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes a 0-based list position, not a quality level, so callers pass level minus 1. It
     * highlights that row and shows its label in the panel's result text.
     */
    final void selectQuality(int quality) {
        commqualityAdapter.setSelectedPosition(quality);
        commqualitySelectResult.setText(qualityNames[quality]);
        commqualityAdapter.notifyDataSetChanged();
    }

    private void bindListeners() {

        // Toggles the panel. When opening, it highlights the current quality (level 2 highlights
        // row 1) and marks this row selected, so the list handler knows to write quality.
        commqualityText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commqualitySelectLayout.getVisibility() == View.VISIBLE) {
                    hideQualityPanel();
                    commqualityText.setSelected(false);
                } else {
                    selectQuality(quality - 1);
                    showQualityPanel();
                    commqualityText.setSelected(true);
                }
            }
        });
        // The arrow only closes the panel; the chosen value is left as it is.
        commqualitySelectArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideQualityPanel();
            }
        });

        // Same toggle as the own-quality row, but it highlights barterQuality and marks the
        // expected row selected.
        expectCommqualityText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commqualitySelectLayout.getVisibility() == View.VISIBLE) {
                    hideQualityPanel();
                    expectCommqualityText.setSelected(false);
                } else {
                    selectQuality(barterQuality - 1);
                    showQualityPanel();
                    expectCommqualityText.setSelected(true);
                }
            }
        });

        // Which value is written depends on which row is selected. If the expected-quality row is
        // selected, the pick goes to barterQuality; otherwise it goes to quality. Picking position
        // 2 stores level 3.
        commqualityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a second tap that comes too soon after the previous one.
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }

                selectQuality(position);
                if (expectCommqualityText.isSelected()) {
                    barterQuality = position + 1;
                    expectCommqualityText.setText(qualityNames[position]);
                } else {
                    commqualityText.setText(qualityNames[position]);
                    quality = position + 1;
                }
                hideQualityPanel();
            }
        });

        // At 0 the count stays and minus is made unclickable. From 1 to 99 it decrements and makes
        // plus clickable again, so 1 becomes 0. From 100 up it only decrements.
        numMinusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(numText.getText().toString());

                if (num == 0) {
                    numMinusButton.setClickable(false);
                } else if (num < 100) {
                    numPlusButton.setClickable(true);
                    num--;
                    numText.setText("" + num);
                } else {
                    num--;
                    numText.setText("" + num);
                }
            }
        });

        // At exactly 100 the count stays and plus is made unclickable. Above 0 it increments and
        // makes minus clickable again, so 3 becomes 4. At 0 or below it only increments.
        numPlusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(numText.getText().toString());

                if (num == 100) {// 超过最大范围，不再响应
                    numPlusButton.setClickable(false);
                } else if (num > 0) {// 大于0时,“-”号可点
                    numMinusButton.setClickable(true);
                    num++;
                    numText.setText("" + num);
                } else {
                    num++;
                    numText.setText("" + num);
                }
            }
        });

        // Opens the category picker with the current position; the result arrives in
        // onActivityResult under REQUEST_CODE_CLASSIFY.
        classifyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = ClassifyActivity.createIntent(activity, threadTypes,
                        typePosition);
                startActivityForResult(intent, REQUEST_CODE_CLASSIFY);
            }
        });

        // Submit is disabled before sending so repeated taps can't send twice. A failed validation
        // or a failed request enables it again.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitButton.setClickable(false);
                submitDeal(publishType);
            }
        });

        // A tap on an existing photo previews it. A tap on a later position adds a photo unless
        // the limit has been reached.
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                if(ViewUtil.isFastDoubleClick()) {
                    return;
                }

                if (position < photoSelect.getPhotos().size()) {
                    showPhotoPreview(position);
                } else {

                    // The picture_tips format string receives the limit, 7.
                    if (photoSelect.getPhotos().size() == MAX_PHOTO_COUNT) {
                        ToastManager.getInstance(PublishDealActivity.this).show(String.format(getString(R.string.picture_tips),
                                MAX_PHOTO_COUNT), false);
                    } else {
                        photoSelect.showDialog();
                    }
                }

            }
        });
    }


    /**
     * Builds the full-screen preview once. A tap anywhere on its content closes it.
     */
    private void createPreviewDialog() {
        previewDialog = new Dialog(this, R.style.image_dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.item_image_detail_dialog, null);
        previewDeleteText = (TextView) convertView.findViewById(R.id.image_detail_delete);
        previewImage = (ImageView) convertView.findViewById(R.id.image_detail_image);

        previewDialog.setContentView(convertView);
        configurePreviewDialog();
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previewDialog.dismiss();
            }
        });
    }

    /**
     * Stretches the dialog window to fill the screen, centred, and lets an outside touch or back
     * close it.
     */
    private void configurePreviewDialog() {
        Window window = previewDialog.getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        attr.gravity = Gravity.CENTER;
        window.setAttributes(attr);
        previewDialog.setCanceledOnTouchOutside(true);
        previewDialog.setCancelable(true);
    }

    /**
     * Decodes the photo at position for a target of the screen width by two-thirds of that width;
     * 1080 pixels wide gives 1080 x 720. The delete listener is replaced on every call so it
     * removes the photo now shown.
     */
    final void showPhotoPreview(final int position) {
        if (previewDialog == null) {
            createPreviewDialog();
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        previewImage.setImageBitmap(ImageUtil.decodeSampledBitmap(
                photoSelect.getPhotos().get(position).getPath(), displayMetrics.widthPixels,
                displayMetrics.widthPixels * 2 / 3));
        previewDeleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photoSelect.getPhotos().remove(position);
                photoAdapter.notifyDataSetChanged();
                previewDialog.dismiss();
            }
        });
        previewDialog.show();
    }

    /**
     * Index of the chosen category. It is sent back to ClassifyActivity and saved in drafts.
     */
    int typePosition = 0;

    /**
     * Validates the form, builds the record and publishes it. The first photo's local path, if
     * there is one, is passed on to the success screen.
     */
    final void submitDeal(final int type) {
        if (!validateInput(type)) {
            submitButton.setClickable(true);
            return;
        }

        ProductInfo builder = buildProductInfo(type);
        boolean hasPhoto = photoSelect.getPhotos() != null & !photoSelect.getPhotos().isEmpty();
        String mLocalPhoto = null;
        if (hasPhoto) {
            mLocalPhoto = photoSelect.getPhotos().get(0).getPath();
        }

        // The same record is both the request body and the data handed to the success screen.
        publishDeal(type, builder, builder, mLocalPhoto);
    }

    /**
     * Each type gets its own request name and fields. Sell adds price and count through setSell,
     * buy through setBuy, and barter adds item, wanted item and barterQuality through
     * setChangeParam. All three add contact. Photos, category name and position are added
     * afterwards, and the upload list only when the photo list is not null.
     */
    @NonNull
    private ProductInfo buildProductInfo(int type) {
        ProductInfo builder = null;
        if (type == 0) {
            builder = new ProductInfo.Builder(getString(R.string.request_sell_deal),
                    typeId, dealTitleEdit.getText().toString(), dealContentEdit.getText()
                    .toString(), quality + "").setSell(priceText.getText().toString(),
                    numText.getText().toString()).setContact(contactText.getText().toString()).build();

        } else if (type == 1) {
            // A buy post shows only the wanted quality, so that is the quality it sends.
            builder = new ProductInfo.Builder(getString(R.string.request_buy_deal),
                    typeId, dealTitleEdit.getText().toString(), dealContentEdit.getText()
                    .toString(), barterQuality + "").setBuy(priceText.getText().toString(),
                    numText.getText().toString()).setContact(
                    contactText.getText().toString()).build();
        } else if (type == 2) {
            builder = new ProductInfo.Builder(getString(R.string.request_change_deal),
                    typeId, dealTitleEdit.getText().toString(), dealContentEdit.getText()
                    .toString(), quality + "").setChangeParam(productNameText.getText().toString(),
                    changeText.getText().toString(), barterQuality + "").setContact(contactText.getText().toString()).build();
        }
        builder.setPhotoItemBeenList(photoSelect.getPhotos());
        builder.setTypeName(classifyText.getText().toString());
        builder.setTypePosition(typePosition);
        if (photoSelect.getPhotos() != null) {
            builder.setAttachs(photoSelect.buildUploadList());
        }
        return builder;
    }

    /**
     * submitDeal passes the same object as builder and pubInfo. builder becomes the request body,
     * and pubInfo is captured for the success screen.
     */
    private void publishDeal(final int type, ProductInfo builder, final ProductInfo pubInfo, final String mLocalPhoto) {
        // loadingHelper shows progress for this request; its click handler retries through
        // submitDeal.
        new PublishDealRequest(this, loadingHelper, builder)
                .setListener(new RequestManager.ResponseListener<PublishDealResult>() {

                    @Override
                    public void onFailure(ResultBean<PublishDealResult> netBean) {
                        // Runs when the request fails, so the submit button is enabled again.
                        submitButton.setClickable(true);
                    }

                    @Override
                    public void onSuccess(ResultBean<PublishDealResult> result, String version,
                                           boolean isCache, boolean isModified) {

                        // The toast and the success screen need a result body. Deleting the draft,
                        // setting the result and finishing happen either way.
                        if (result.getResult() != null) {
                            ToastManager.getInstance(activity).show(result.getResult().getExtmsg(), false);

                            Intent successIntent = PulishSuccessActivity.newIntent(activity, type,
                                    pubInfo, result.getResult().getTid(), mLocalPhoto);
                            startActivity(successIntent);
                        }
                        deleteDraft();
                        // RESULT_OK tells the launching screen that a post was published.
                        setResult(RESULT_OK);
                        finish();
                    }
                }).setShowToast(true).execute();
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: title, body,
     * then (for sell and buy) a non-zero count and a price that is neither empty nor exactly "0",
     * then contact, category, and photos (for sell and barter).
     */
    private boolean validateInput(int type) {
        if (TextUtils.isEmpty(dealTitleEdit.getText().toString())) {
            ToastManager.getInstance(this).show(getString(R.string.deal_title_is_disallowb_blank), false);
            return false;
        } else if (TextUtils.isEmpty(dealContentEdit.getText().toString())) {
            ToastManager.getInstance(this).show(getString(R.string.deal_content_is_disallowb_blank), false);
            return false;
        } else if (type == 0 || type == 1) {

            if (Integer.parseInt(numText.getText().toString()) == 0) {
                ToastManager.getInstance(this).show(getString(R.string.deal_quantity_is_disallowc_zero),
                        false);
                return false;
            }

            if (TextUtils.isEmpty(priceText.getText().toString())
                    || priceText.getText().toString().equals("0")) {
                ToastManager.getInstance(this).show(getString(R.string.deal_price_is_disallowd_zero), false);
                return false;
            }
        }
        if (TextUtils.isEmpty(contactText.getText().toString())) {
            ToastManager.getInstance(this).show(getString(R.string.deal_contact_is_disallow_blank), false);
            return false;
        }
        if (classifyText.getText().toString().equals(getString(R.string.public_deal_no_chose))) {
            ToastManager.getInstance(this).show(getString(R.string.deal_classify_is_disallow_blank), false);
            return false;
        }
        // An upload list that is empty or the text "[]" counts as no photos. Buy posts may be sent
        // without photos.
        String photos = photoSelect.buildUploadList();
        if ((type == 0 || type == 2)
                && (StringUtil.isEmpty(photos) || "[]".equals(photos))) {
            ToastManager.getInstance(this).show(getString(R.string.picture_is_allow), false);
            return false;
        }
        return true;
    }

    /**
     * Null until a category is chosen or restored from a draft.
     */
    private String typeId = null;

    /**
     * 1-based levels. Both start at 1, which matches qualityNames[0].
     */
    int quality = 1;
    int barterQuality = 1;


    /**
     * Submit stays disabled while the panel is open, and hideQualityPanel enables it again.
     */
    final void showQualityPanel() {
        submitButton.setClickable(false);
        commqualitySelectLayout.startAnimation(AnimationUtil.getShowAnimation(this));
        commqualitySelectLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the selected state of both rows, so the next list pick goes to quality unless the
     * expected row is opened again first.
     */
    final void hideQualityPanel() {
        submitButton.setClickable(true);
        expectCommqualityText.setSelected(false);
        commqualityText.setSelected(false);
        commqualitySelectLayout.startAnimation(AnimationUtil.getHideAnimation(this));
        commqualitySelectLayout.setVisibility(View.GONE);
    }

    /**
     * Attaches the loading overlay to the scroll view. Its click handler clears the loading state
     * and resubmits with the current publish type.
     */
    private void initLoadingHelper() {
        loadingHelper = new LoadingHelper(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingHelper.setLoading(false);
                submitDeal(publishType);
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(this), contentLayout);
    }

    /**
     * No closes without saving. Yes saves a draft first and then finishes.
     */
    private void showExitDialog() {

        final CustomDialog mDialog = new CustomDialog$Builder(this)
                .setMessage(R.string.deal_confirm_save_draft).setNegativeButton(R.string.common_no,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDraft();
                        dialog.dismiss();
                        finish();
                    }
                }).create();


        mDialog.setCancelable(true);
        // The dialog is shown only if the activity isn't already finishing.
        if (!isFinishing())
            mDialog.show();
    }
}
