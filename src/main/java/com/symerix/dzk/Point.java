/*
 * Holds coordinates; setXY changes only x and y and leaves x1, y1 untouched.
 */
package com.symerix.dzk;

public class Point {
	public int x;
	public int y;
	public int x1;
	public int y1;

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
