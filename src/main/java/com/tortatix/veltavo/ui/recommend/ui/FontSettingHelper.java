/*
 * Shows a slide-up panel for picking the article font size, stores the pick in AppSettings and
 * reapplies it to the given WebView. The constructor binds the annotated fields to views inside
 * rootView, checks the radio button for the stored mode and loads the four animations. show()
 * makes rootView visible and plays the slide-in and fade-in. hide() plays the slide-out and
 * fade-out, then hideHandler sets rootView to GONE after 500 ms. The animating flag is shared by
 * show(), hide() and the handler, and calls that come while it is set are ignored.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.AppSettings;
import com.tortatix.veltavo.common.AppSettings.MODE;
import com.tortatix.veltavo.common.ui.CustomOvershootInterpolator;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.util.CommonUtil;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.ViewMappingUtil;

public class FontSettingHelper implements View.OnClickListener {

    enum Mode {
        ORDER_POSITIVE(0), ORDER_REVERSE(1);

        public int index;

        Mode(int index) {
            this.index = index;
        }
    }

    @ViewMapping(R.id.panel_font)
    private ViewGroup panelView;
    @ViewMapping(R.id.panel_mask)
    private ViewGroup maskView;
    @ViewMapping(R.id.radiogroup_font)
    private RadioGroup     fontRadioGroup;
    @ViewMapping(R.id.rb_big)
    private RadioButton    bigFontButton;
    @ViewMapping(R.id.rb_middle)
    private RadioButton    middleFontButton;
    @ViewMapping(R.id.rb_small)
    private RadioButton    smallFontButton;
    @ViewMapping(R.id.btn_close)
    private TextView closeText;

    RadioButton[] fontButtons;
    View          rootView;
    /**
     * Set while a show or hide is in progress; during a hide it stays true until hideHandler runs.
     */
    boolean       animating;

    private Context            context;
    private WebView            webView;

    private Animation showPanelAnimation;
    private Animation hidePanelAnimation;
    private Animation showMaskAnimation;
    private Animation hideMaskAnimation;

    public FontSettingHelper(Context context, WebView webView, View rootView) {
        this.context = context;
        this.webView = webView;
        this.rootView = rootView;

        initViews();
    }

    private void updateButtonStyle(RadioButton button) {
        if (button.isChecked()) {
            button.setTextColor(context.getResources().getColor(R.color.red_f00));
            button.setBackgroundResource(R.drawable.bg_selected);
        } else {
            button.setTextColor(context.getResources().getColor(R.color.font_common));
            button.setBackgroundResource(R.drawable.bg_unselected);
        }
    }

    private void initViews() {
        // Mapping has to run first: the button array, selectCurrentFont and initAnimations all
        // read the mapped fields, which stay null until this call.
        ViewMappingUtil.mapViews(this, rootView);
        SetOnClickUtil.setClickListeners(this);

        fontButtons = new RadioButton[] { bigFontButton, middleFontButton, smallFontButton };
        selectCurrentFont();
        initAnimations();
    }

    private void initAnimations() {
        fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (RadioButton btn : fontButtons) {
                }
            }
        });

        showPanelAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_up);
        showPanelAnimation.setInterpolator(new CustomOvershootInterpolator(0.35f));

        showMaskAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

        hidePanelAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_down);
        // Fill-after keeps the panel and mask at their hidden end state until hideHandler sets the
        // root view to GONE, so they do not jump back into view for the rest of the 500 ms delay.
        hidePanelAnimation.setFillAfter(true);

        hideMaskAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        hideMaskAnimation.setFillAfter(true);
    }

    /**
     * Checks the radio button for the stored mode; FONT_MIDDLE and any mode other than FONT_BIG or
     * FONT_SMALL fall to the middle button, while a null mode makes the switch throw
     * NullPointerException.
     */
    public void selectCurrentFont() {
        MODE mode = null;
        AppSettings settings = AppSettings.getInstance(context);
        mode = settings.getFontMode();
        switch (mode) {
            case FONT_BIG:
                bigFontButton.setChecked(true);
                break;
            case FONT_SMALL:
                smallFontButton.setChecked(true);
                break;
            default:
                middleFontButton.setChecked(true);

        }
    }

    public void show() {
        if (rootView != null && !animating) {
            animating = true;
            rootView.setVisibility(View.VISIBLE);
            rootView.requestFocus();
            panelView.startAnimation(showPanelAnimation);
            maskView.startAnimation(showMaskAnimation);
            animating = false;
        }
    }

    public void hide() {
        if (rootView != null && !animating) {
            animating = true;
            panelView.startAnimation(hidePanelAnimation);
            maskView.startAnimation(hideMaskAnimation);
            // animating stays true until the delayed message arrives, so any show() or hide() in
            // the next 500 ms does nothing.
            hideHandler.sendMessageDelayed(Message.obtain(), 500);
        }
    }

    /**
     * Reports true from the moment show() runs until hideHandler sets GONE, so it also covers the
     * time the hide animations are playing.
     */
    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Tapping the mask or the close button hides the panel; each size button saves its mode
        // and then reapplies the WebView font size.
        switch (v.getId()) {
            case R.id.panel_mask:
            case R.id.btn_close:
                hide();
                break;
            case R.id.rb_big:
                AppSettings.getInstance(context).setFontMode(MODE.FONT_BIG);
                CommonUtil.setWebViewFontSize(context, webView);
                break;
            case R.id.rb_small:
                AppSettings.getInstance(context).setFontMode(MODE.FONT_SMALL);
                CommonUtil.setWebViewFontSize(context, webView);
                break;
            case R.id.rb_middle:
                AppSettings.getInstance(context).setFontMode(MODE.FONT_MIDDLE);
                CommonUtil.setWebViewFontSize(context, webView);
                break;
        }
    }

    // Hides the root view once the hide animations have run
    private Handler hideHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            rootView.setVisibility(View.GONE);
            animating = false;
        }

    };
}
