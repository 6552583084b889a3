/*
 * Mutable lock settings: a type string, blur level, maximum volume, an x/y location and an ordered
 * list of mask paths that grows through addMaskPath and is emptied by reset.
 */
package com.alnofen.model.message;

import java.util.ArrayList;
import java.util.List;

public class Lock {
	private String type;

	private int blurLevel;

	private int maxVolume;

	private int locationX;

	private int locationY;

	/**
	 * Starts as an empty list; paths keep the order in which they were added.
	 */
	private List<MaskPath> maskPaths = new ArrayList<MaskPath>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getBlurLevel() {
		return blurLevel;
	}

	public void setBlurLevel(int blurLevel) {
		this.blurLevel = blurLevel;
	}

	public int getMaxVolume() {
		return maxVolume;
	}

	public void setMaxVolume(int maxVolume) {
		this.maxVolume = maxVolume;
	}

	public int getLocationX() {
		return locationX;
	}

	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}

	public int getLocationY() {
		return locationY;
	}

	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}

	/**
	 * Returns the live list, so changes made through it show in this lock.
	 */
	public List<MaskPath> getMaskPaths() {
		return maskPaths;
	}

	public void addMaskPath(MaskPath maskPath) {
		maskPaths.add(maskPath);
	}

	/**
	 * Clears only the mask paths; type, blur level, volume and location keep their values.
	 */
	public void reset() {
		maskPaths.clear();
	}
}
