/*
 * Supplies drawables for images in Html-parsed text. getDrawable at once returns a placeholder
 * URLDrawable and asks the shared image loader for the source with its query string removed. When
 * a bitmap arrives, the placeholder's inner drawable is swapped; for non-immediate deliveries, the
 * TextView's text is set again. Only the latest request's container is kept, so cancelRequest acts
 * on that one alone.
 */
package com.tortatix.veltavo.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.syvetro.util.LayoutUtil;
import com.tortatix.veltavo.common.ImageWorkerManager;
import com.tortatix.veltavo.util.LogUtils;
import com.tortatix.volley.VolleyError;
import com.tortatix.volley.toolbox.ImageLoader;
import com.tortatix.volley.toolbox.ImageLoader.ImageContainer;
import com.tortatix.volley.toolbox.ImageLoader.ImageListener;

public class NetworkImageGetter implements Html.ImageGetter {

	/** 图片的默认高度(dp)**/
	public static final int DEFAULT_HEIGHT_DP = 45; 
	public static final int PADDING_DP = 3; 
	
	Context context;
	TextView textView;
	
	int imageHeight;
	int padding;
	
	private ImageContainer imageContainer;

	public NetworkImageGetter(Context context, TextView textView){
		this(context, textView, LayoutUtil.dip2px(context, DEFAULT_HEIGHT_DP));
	}
	
	public NetworkImageGetter(Context context, TextView textView, int imageHeight) {
		this.context = context;
		this.textView = textView;
		this.imageHeight = imageHeight;
		this.padding = LayoutUtil.dip2px(context, PADDING_DP);
	}
	
	/**
	 * 取消网络请求
	 */
	public void cancelRequest(){
		if (imageContainer != null) {
			imageContainer.b();
			imageContainer.a();
		}
	}
	
	@Override
	public Drawable getDrawable(String source) {
		// Everything from the first '?' onward is dropped, so "x.png?v=2" is requested as "x.png".
		if (source.contains("?")) {
			source = source.substring(0, source.indexOf("?"));
		}
		
		final URLDrawable urlDrawable = new URLDrawable(); 

		// get the actual source 
		ImageLoader imageLoader = ImageWorkerManager.getInstance(context).getImageLoader();
		imageContainer = imageLoader.a(source, new ImageListener() {

			@Override
			public void a(VolleyError error) {
				LogUtils.debug("NetImage", error.getMessage());
			}

			@Override
			public void a(ImageContainer container, boolean immediate) {
				if (container.c() != null) {
					urlDrawable.setDrawable(new BitmapDrawable(context.getResources(), container.c()));
					if (!immediate) {
						// Lay the text out again so the span takes the new width.
						textView.setText(textView.getText());
					}
				}
			}
		});

		// return reference to URLDrawable which will asynchronously load the image specified in the src tag 
		return urlDrawable; 
	}

	public class URLDrawable extends BitmapDrawable { 
		private Drawable image; 

		@SuppressWarnings("deprecation")
		public URLDrawable() { 
			// A ColorDrawable reports -1 for both intrinsic sizes, so setDrawable computes
			// -1*imageHeight/-1 = imageHeight and replaces these bounds with a square, padded
			// placeholder.
			ColorDrawable drawable = new ColorDrawable(0xFFFF984F);
			drawable.setBounds(0, 0, imageHeight, imageHeight);
			setDrawable(drawable);	//设置默认
		} 

		@SuppressWarnings("deprecation")
		final void setDrawable(Drawable drawable) { 
			image = drawable; 
			
			int width = image.getIntrinsicWidth();
			int height = image.getIntrinsicHeight();
			
			// The height is fixed and the width scales to keep the aspect ratio: a 300x150 image
			// at imageHeight 135 gives 270.
			int finalWidth = width * imageHeight / height;
			
			// The image sits between equal paddings, and the outer bounds the text measures
			// include both, so 270 plus 2*9 gives 288 wide.
			image.setBounds(padding, 0, padding + finalWidth, imageHeight);
			setBounds(0, 0, finalWidth + 2 * padding, imageHeight);
			
			textView.invalidate();
			
		} 

		@Override 
		public void draw(Canvas canvas) { 
			// Drawing is delegated to the current inner drawable, either the placeholder or the
			// loaded bitmap.
			image.draw(canvas); 
		} 
	}


}
