/*
 * Draws a bitmap at its top-left corner x, y and keeps x1, y1 as its bottom-right corner,
 * recomputing y1 from the bitmap height whenever setY moves it.
 */
package com.symerix.dzk;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class EnergeView {
	protected Bitmap bmpWrapper;
	protected float x;
	protected float y;
	protected float x1;
	protected float y1;
	protected int type;

	public EnergeView(float x, float y, Bitmap bmp) {
		this.bmpWrapper = bmp;
		this.x = x;
		this.y = y;
		this.x1 = x + bmp.getWidth();
		this.y1 = y + bmp.getHeight();

	}

	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(bmpWrapper, x, y, null);
	}

	public void setY(float y) {
		this.y = y;
		this.y1 = y + bmpWrapper.getHeight();
	}
}
