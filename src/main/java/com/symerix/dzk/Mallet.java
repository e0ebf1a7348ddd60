/*
 * A ball whose radius is 100 times the display scale, drawn by its top-left corner x1, y1 rather
 * than by its position. setXY derives the bottom-right corner x2, y2 from the bitmap size, so
 * setBitmap must run first.
 */
package com.symerix.dzk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class Mallet extends Ball {
	private float scale;
	private static final int STANDARD_RADIUS = 100;
	protected float x1;
	protected float y1;
	protected float x2;
	protected float y2;

	public Mallet(float scale) {
		super(0, 0);
		this.radius = STANDARD_RADIUS * scale;
		this.scale = scale;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(bmpWrapper, x1, y1, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return false;
	}

	public void setBitmap(Bitmap bmp) {
		this.bmpWrapper = bmp;
		this.width = bmp.getWidth();
		this.height = bmp.getHeight();
	}

	public void setDefaultRadius() {
		radius = STANDARD_RADIUS * scale;
	}

	public void setLongRadius() {
		// Example: with scale 0.5 the default radius is 50 and the long radius is 75.
		radius = 1.5f * (STANDARD_RADIUS * scale);
	}

	/**
	 * set x1, y1, x2, y2
	 */
	public void setXY(float x, float y) {
		x1 = x;
		y1 = y;
		x2 = x + width;
		y2 = y + height;
	}
}
