/*
 * One mask stroke: an int color, a stroke width and its points in the order addPoint received
 * them, with getPointSequence returning the live list.
 */
package com.alnofen.model.message;

import java.util.ArrayList;
import java.util.List;

public class MaskPath {
	private int color;

	private int strokeWidth;

	private List<Point> pointSequence = new ArrayList<Point>();

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public List<Point> getPointSequence() {
		return pointSequence;
	}

	public void addPoint(Point point) {
		pointSequence.add(point);
	}
}
