/*
 * Draws a right-aligned row of dot bitmaps in which one highlighted dot marks the selected item.
 * Callers set count with setCount, then move the highlight with setPosition, which redraws; each
 * dot radius comes from half its bitmap's height.
 */
package com.tortatix.veltavo.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tortatix.veltavo.R;

public class GalleryFocusStateBar extends View{

	/** 指示点总数**/
	public int count = 0;
	/** 当前选中位置**/
	public int position = 0;
	
	private Bitmap normalBitmap;
	private float normalRadius = 8;
	
	private Bitmap selectedBitmap;
	private float selectedRadius = 10;
	
	public GalleryFocusStateBar(Context cxt){
		super(cxt);
		loadBitmaps();
		
	};
	
	public GalleryFocusStateBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadBitmaps();
    }

	public GalleryFocusStateBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadBitmaps();
    }
	
	/**
	 * The radii are half each bitmap's height, by integer division, so a 21px bitmap gives 10,
	 * replacing the field defaults of 8 and 10.
	 */
	private void loadBitmaps(){
		normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_unselected);
		normalRadius = normalBitmap.getHeight() / 2;
		
		selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_selected);
		selectedRadius = selectedBitmap.getHeight() / 2;
	}
    
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// make it so if there are no items to draw, nothing happens
		if(count == 0) return;

		int width = getWidth();
		int height = getHeight();

		// draw images
		float cx = 0, cy = 0;
		// This is the top edge that centres the larger selected dot vertically; smaller dots are
		// pushed down by the radius difference.
		int y = (int)(height - selectedRadius * 2) / 2;

		// The loop puts index 0 at the right edge, so mirroring keeps position 0 on the left: with
		// count 4 and position 1, dot 2 is highlighted.
		int position = count - this.position - 1;
		Paint paint = new Paint();
		for(int i = count - 1; i >= 0; i--) {
			if (i == position) {
				cx = width - (selectedRadius * 2 + 8) * i - selectedRadius * 2;
				cy = y;
				
				canvas.drawBitmap(selectedBitmap, cx, cy, paint);
			}else{
				// Each slot is 2*selectedRadius+8 wide; shifting by both radii puts a normal dot's
				// centre at the same x as a selected one would have.
				cx = width - (selectedRadius * 2 + 8) * i - (selectedRadius + normalRadius);
				cy = y + (selectedRadius - normalRadius);
				
				canvas.drawBitmap(normalBitmap, cx, cy, paint);
			}
		}
	}

	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	public void setCount(int count) {
		this.count  = count;
	}
	
	public void setPosition(int position){
		if (count != 0) {
			// The modulo wraps ever-growing positions; calls made while count is 0 are ignored and
			// keep the old position.
			this.position = position % count;
			invalidate();
		}
	}
}
