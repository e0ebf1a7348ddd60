/*
 * Draws a number with a fixed count of digits, cutting each digit from a strip bitmap that holds 0
 * to 9 side by side, each a tenth of its width. setBitmap, setLength and setXY must all run before
 * onDraw.
 */
package com.symerix.dzk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class NumberView {

	private Bitmap mNumberBmp;
	private int[] mNumber = new int[8];
	private int mWidth;
	private int mHeight;
	private int length;
	private Rect[] dest = new Rect[10];
	private Rect[] sorc = new Rect[10];

	private void setRect() {
		for (int i = 0; i < 10; i++) {
			sorc[i] = new Rect(mWidth * i, 0, mWidth * (i + 1), mHeight);
		}

	}

	public void onDraw(Canvas canvas) {
		for (int i = 0; i < length; i++) {
			canvas.drawBitmap(mNumberBmp, sorc[mNumber[i]], dest[i], null);
		}
	}

	public void setBitmap(Bitmap bmp) {
		this.mNumberBmp = bmp;
		mWidth = mNumberBmp.getWidth() / 10;
		mHeight = mNumberBmp.getHeight();
		setRect();
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setNumber(int number) {
		// Fills digits from the right, so with length 3 the number 42 becomes 0, 4, 2; digits
		// above the set length are dropped.
		int index = length - 1;
		while (index >= 0) {
			mNumber[index] = number % 10;
			number = number / 10;
			index--;
		}
	}

	public void setXY(int x, int y) {
		for (int i = 0; i < length; i++) {
			dest[i] = new Rect(x + mWidth * i, y, x + mWidth * (i + 1), mHeight + y);
		}
	}
}
