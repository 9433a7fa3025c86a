/*
 * Makes the view's height follow the drawable's aspect ratio. onMeasure takes the width size from
 * the parent and forces an exact matching height. It falls back to normal measuring when there is
 * no drawable or its intrinsic width is not positive.
 */
package com.tortatix.veltavo.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按照图片原始宽高比显示图片。
 */
public class FullShowImageView extends ImageView {
	public FullShowImageView(Context context) {
		super(context);
	}

	public FullShowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		Drawable image = getDrawable();
		if (image != null && image.getIntrinsicWidth() > 0) {
			int intrinsicWidth = image.getIntrinsicWidth();
			int intrinsicHeight = image.getIntrinsicHeight();
			// For example, a width of 200 with a 100x50 drawable gives 200*50/100 = 100.
			int height = width * intrinsicHeight / intrinsicWidth;
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
