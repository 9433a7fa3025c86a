/*
 * Connects an emotion picker panel to an EditText inside a FragmentActivity. Construction finds
 * the pager, panel layout and page indicator by id and installs an EmotionPagerAdapter whose page
 * fragments report taps back through onEmotionClick. It also keeps the indicator in step with the
 * selected page. A tap either inserts the emotion as an ImageSpan laid over its mapped tag text
 * or, for the back cell, deletes the span or character before the caret. Drawables come from
 * assets through one static weak cache shared by every instance, and opening the soft keyboard
 * closes the panel.
 */
package com.tortatix.veltavo.common.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.syvetro.util.LayoutUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ExtendibleLayout;
import com.tortatix.veltavo.common.ui.ExtendibleLayout.OnClosedListener;
import com.tortatix.veltavo.common.ui.ExtendibleLayout.OnSoftInputMethodOpenListener;
import com.tortatix.veltavo.common.ui.IndicatorView;
import com.tortatix.veltavo.util.ActionImageSpanUtil;
import com.tortatix.veltavo.util.InputMethodUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class EmotionManager implements
    OnPageChangeListener,
    EmotionPageFragment.OnEmotionClickListener,
    OnSoftInputMethodOpenListener {

    /**
     * Emotion height in dp used by the two-argument constructor after LayoutUtil.dip2px;
     * refreshEmotionSpans passes this value as it stands.
     */
    private static final int padding = 20;

    /**
     * Keyed by asset path; both keys and values are weakly held, so an entry or its drawable can
     * vanish between calls and loadEmotion must tolerate a miss.
     */
    private static final WeakHashMap<String, WeakReference<Drawable>> drawableCache = new WeakHashMap<String, WeakReference<Drawable>>();

    /**
     * Target height in pixels for inserted drawables; width is derived from it per drawable.
     */
    private int emotionSize;

    private EditText editText;

    private ExtendibleLayout expressionLayout;

    private FragmentActivity activity;
    private IndicatorView indicatorView;

    /**
     * Uses the padding constant of 20 passed through LayoutUtil.dip2px as the emotion height.
     */
    public EmotionManager(FragmentActivity activity, EditText editText) {
        init(activity, editText, LayoutUtil.dip2px(activity,padding));
    }

    public EmotionManager(FragmentActivity activity, EditText editText, int emotionSize) {
        init(activity, editText, emotionSize);
    }

    /**
     * Returns the cached drawable for the emotion's asset path while its weak reference is live,
     * otherwise decodes the asset and caches it; returns null when the asset cannot be opened.
     * Callers can receive the same Drawable instance as earlier calls.
     */
    public static Drawable loadEmotion(Context context, String name) {
        String path = EmotionUtils.getEmotionPath(name);

        Drawable drawable = null;
        // Both conditions are checked because a key can remain after its drawable was reclaimed,
        // in which case the asset is decoded again.
        if (drawableCache.containsKey(path)
            && drawableCache.get(path).get() != null) {
            drawable = drawableCache.get(path).get();
        }
        else {
            try {
                drawable = Drawable
                    .createFromStream(context.getAssets().open(path), null);
                drawableCache.put(path, new WeakReference<Drawable>(drawable));
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return drawable;
    }

    /**
     * The activity's layout must already hold views with the ids emotion_viewpager,
     * expression_layout and indicator_pages.
     */
    private void init(FragmentActivity activity, EditText editText, int emotionSize) {

        this.activity = activity;
        this.editText = editText;
        this.emotionSize = emotionSize;

        if (this.activity == null) {
            throw new NullPointerException("activity is null");
        }
        if (this.editText == null) {
            throw new NullPointerException("edittext is null");
        }

        ViewPager emotionViewPage = (ViewPager) activity.findViewById(R.id.emotion_viewpager);

        expressionLayout = (ExtendibleLayout) activity.findViewById(R.id.expression_layout);
        expressionLayout.setRootView(activity.getWindow().findViewById(
            android.R.id.content));
        indicatorView = (IndicatorView) activity.findViewById(R.id.indicator_pages);
        if (expressionLayout == null) {
            throw new NullPointerException("ExpressionLayout isn't added");
        }
        FragmentPagerAdapter adaptor = new EmotionPagerAdapter(activity,
            this.activity.getSupportFragmentManager(), this);
        // The indicator count equals the adapter's page count, 4 for the 51 listed emotions at 14
        // per page.
        indicatorView.setIndicatorCount(adaptor.getCount());
        emotionViewPage.setAdapter(adaptor);
        // Page changes reach onPageSelected, which moves the indicator.
        emotionViewPage.setOnPageChangeListener(this);

        // Keyboard opening reaches onSoftInputMethodOpen, which closes the panel.
        expressionLayout.setOnSoftInputMethodOpenListener(this);
    }

    /**
     * Covers the whole mapped tag string with one ImageSpan, so the field's text holds the tag
     * while the picture is shown. For name "35", formatEmotionTag gives "{:35:}" and
     * toEmotionResource maps it to "{:16_1342:}", an 11-character span. Nothing is inserted when
     * the asset fails to load.
     */
    private void insertEmotion(String name) {
        Context context = activity;
        Drawable drawable = loadEmotion(context, name);
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            // Height is fixed at emotionSize and width keeps the aspect ratio by integer math: a
            // 64x48 drawable at size 60 gets bounds 80 by 60.
            drawable.setBounds(0, 0, emotionSize * width / height, emotionSize);

            String value = EmotionUtils.formatEmotionTag(name);

            String emotionStr = EmotionUtils.toEmotionResource(value);
            SpannableString spannableString = new SpannableString(emotionStr);
            ImageSpan span = new ImageSpan(drawable);
            spannableString.setSpan(span, 0, emotionStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = 0;
            int end = 0;
            // With focus, a selection is replaced and a bare caret inserts at its position;
            // without focus the emotion is appended at the end.
            if (editText.isFocused()) {
                start = editText.getSelectionStart();
                end = editText.getSelectionEnd();
                if (start < end) {
                    editText.getText().replace(start, end, spannableString);
                }
                else {
                    editText.getText().insert(editText.getSelectionStart(),
                        spannableString);
                }
            }
            else {
                editText.getText().insert(editText.getText().length(),
                    spannableString);
            }
        }

    }

    /**
     * With focus, removes the selection if any, otherwise the whole ImageSpan the caret sits
     * inside or just after, otherwise the one character before the caret; a caret at 0 does
     * nothing. Without focus it removes only the last character of the text.
     */
    private void deleteEmotion() {
        if (editText.isFocused()) {
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            Editable editable = editText.getText();
            if (start < end) {
                editable.delete(start, end);
            }
            else if (start > 0) {
                ImageSpan[] spans = editable.getSpans(0, editable.length(),
                    ImageSpan.class);
                for (ImageSpan span : spans) {
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    // A span over 4..15 is hit by carets 5 through 15, which delete all 11
                    // characters; a caret at 4 is not inside it and falls through to the
                    // single-character delete.
                    if (start > spanStart && start <= spanEnd) {
                        editable.delete(spanStart, spanEnd);
                        // Returning here keeps the single-character delete below from also
                        // running.
                        return;
                    }
                }
                editable.delete(start - 1, start);
            }
        }
        else if (editText.getText().length() > 0) {
            editText.getText().delete(editText.getText().length() - 1,
                editText.getText().length());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        indicatorView.setCurrentPosition(position);
    }

    @Override
    public void onSoftInputMethodOpen() {
        collapseEmotion();
    }

    public void setOnClosedListener(OnClosedListener onClosedListener) {
        // Forwarded to the panel layout, which decides when it fires.
        expressionLayout.setOnClosedListener(onClosedListener);
    }

    @Override
    public void onEmotionClick(String name) {
        if (name != null) {
            if (name.equals(EmotionPageFragment.BACK)) {
                deleteEmotion();
            }
            else {
                insertEmotion(name);
            }
        }

    }

    /**
     * Hides the soft keyboard only when the panel is about to open, then flips the panel.
     */
    public void toggleEmotion() {
        if (!expressionLayout.isOpened()) {
            InputMethodUtils.hideSoftInput(activity, editText);
        }
        expressionLayout.toggle();
    }

    public boolean isEmotionShowing() {
        return expressionLayout.isOpened();
    }

    /**
     * Closes through toggle, whereas collapseEmotion calls close; both leave a closed panel alone.
     */
    public void hideEmotion() {
        if (expressionLayout.isOpened()) {
            expressionLayout.toggle();
        }
    }

    public void collapseEmotion() {
        if (expressionLayout.isOpened()) {
            expressionLayout.close();
        }
    }

    /**
     * Rebuilds the whole text through ActionImageSpanUtil using the raw padding constant rather
     * than emotionSize.
     */
    public void refreshEmotionSpans() {
        editText.setText(ActionImageSpanUtil.replaceEmotionsWithSize(activity,
            editText.getText(), padding, 0));
    }
}
