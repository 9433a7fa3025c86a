/*
 * Avatar view that draws its own BitmapDrawable over the ImageView's normal drawable, rounded by
 * ImageUtil.toRoundBitmap when clipCircle is set. setImage swaps in a new bitmap only when its
 * URL, with any query removed, differs from the last one, and starts a fade when a URL is given.
 * The fade is a Scroller whose x runs from 0 to 255 in 200 ms; computeScroll copies x into the
 * drawable's alpha, and onDraw paints the underlying drawable until the fade ends.
 */
package com.tortatix.veltavo.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.util.ImageUtil;

/**
 * 用户头像的显示处理
 *
 */
public class AvatarImageView extends ImageView {

    /**
     * Read only when setImage builds a drawable; setClipCircle does not rebuild the current one.
     */
    private boolean clipCircle = true;

    private Scroller scroller;
    private Rect bounds = new Rect();

    private BitmapDrawable avatarDrawable;

    private String currentUrl;

    public AvatarImageView(Context context) {
        super(context);
        scroller = new Scroller(context, new LinearInterpolator());
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets the software layer and sets the white
        // background.
        scroller = new Scroller(context, new LinearInterpolator());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        setBackgroundColor(context.getResources().getColor(android.R.color.white));
    }

    /**
     * 显示默认头像
     */
    public void showPlaceholder() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.debug_avatar);
        setImage(bitmap, null);
    }

    /**
     * 设置要呈现的图片
     *
     * @param bitmap bitmap
     * @param url url地址
     */
    public void setImage(Bitmap bitmap, String url) {
        if (bitmap == null) {
            // Forcing the scroller to finish keeps computeScroll, which reads avatarDrawable
            // without a null check, from reaching it after it is cleared.
            scroller.forceFinished(true);
            avatarDrawable = null;
            currentUrl = null;
        } else {
            if (url != null && url.contains("?")) {
                // The query is dropped, so "a.png?v=1" followed by "a.png?v=2" counts as the same
                // image and the second call changes nothing.
                url = url.substring(0, url.indexOf("?"));
            }

        /* 不是同一张图片时才更新 */
            if (url == null || !url.equals(currentUrl)) {
                // A null URL always replaces the drawable, which is the path placeholder and
                // fallback calls take.
                currentUrl = url;
                avatarDrawable = new BitmapDrawable(getResources(), clipCircle ? ImageUtil.toRoundBitmap(bitmap)
                        : bitmap);
                // 有URL时以渐显动画显示
                if (url != null) {
                    // x moves from 0 to 255 linearly over 200 ms and becomes the alpha; without a
                    // URL no new fade is started.
                    scroller.startScroll(0, 0, 255, 255, 200);
                }
                postInvalidate();
            }
        }
    }

    /**
     * 显示默认图片
     */
    public void showFallback() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_default_fallback);
        setImage(bitmap, null);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset advances the scroller and stays true until the fade ends; after that
        // the alpha is pinned at 255.
        if (scroller.computeScrollOffset()) {
            avatarDrawable.setAlpha(scroller.getCurrX());
            postInvalidate();
        } else if (avatarDrawable != null) {
            avatarDrawable.setAlpha(255);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());

        // 没有头像或渐显动画进行中时，先绘制原有的图片
        if (avatarDrawable == null || scroller.computeScrollOffset()) {
            // While the fade runs, the ImageView's own drawable, if any, is drawn underneath.
            Drawable drawable = getDrawable();
            if (drawable != null) {
                drawable.setBounds(bounds);
                drawable.draw(canvas);
            }
        }

        if (avatarDrawable != null) {
            avatarDrawable.setBounds(bounds);
            avatarDrawable.draw(canvas);
        }
    }

    public void setClipCircle(boolean circle) {
        clipCircle = circle;
        postInvalidate();
    }
}
