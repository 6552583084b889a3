/*
 * An immutable pair of int coordinates, fixed by the constructor.
 */
package com.alnofen.model.message;

public class Point {
	private int x;

	private int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
