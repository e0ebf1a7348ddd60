/*
 * A ball whose radius is 12 times the display scale and whose bitmap is drawn centred on its
 * position. setBitmap must run before onDraw, because it supplies both the bitmap and the width
 * and height used for centring.
 */
package com.symerix.dzk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class Puck extends Ball {
	private static final int STANDARD_RADIUS = 12;

	public Puck(float scale) {
		super(0, 0);
		radius = STANDARD_RADIUS * scale;
	}

	public float getRaidus() {
		return radius;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(bmpWrapper, position.x - width / 2, position.y - height / 2, null);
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

	public void setRedius(float radius) {
		this.radius = radius;
	}
}
