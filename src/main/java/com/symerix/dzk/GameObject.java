/*
 * Abstract base for drawable, touchable game pieces; it stores size and bitmap and always
 * allocates fresh position and velocity vectors for subclasses.
 */
package com.symerix.dzk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class GameObject {
	protected int width;
	protected int height;
	protected Vector2 position;
	protected Vector2 velocity;
	protected Bitmap bmpWrapper;

	public GameObject(int width, int height) {
		this.width = width;
		this.height = height;
		this.velocity = new Vector2();
		this.position = new Vector2();
	}

	public abstract void onDraw(Canvas canvas);

	public abstract boolean onTouchEvent(MotionEvent event);
}
