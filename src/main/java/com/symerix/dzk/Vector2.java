package com.symerix.dzk;

/**
 * 2-D vector of the game's objects. sub, mul and add change this vector and return it; tmp gives
 * a copy to compute with.
 */
public class Vector2 {
	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 tmp() {
		return new Vector2().set(x, y);
	}

	public Vector2 sub(Vector2 v) {
		return set(x - v.x, y - v.y);
	}

	public Vector2 mul(float f) {
		return set(x * f, y * f);
	}

	public Vector2 add(float dx, float dy) {
		return set(x + dx, y + dy);
	}

	public float len() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public float dot(Vector2 v) {
		return x * v.x + y * v.y;
	}
}
