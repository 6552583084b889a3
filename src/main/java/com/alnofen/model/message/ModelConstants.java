/*
 * Collects shared keys and numeric bounds for the message model: a fallback type name, blur
 * strength and brush size ranges, a voice volume range, lock type keys, an unlock conditions type
 * and unlock time and count ranges. The values are only declared here, and nothing in this class
 * checks a value against them.
 */
package com.alnofen.model.message;

public class ModelConstants {
	public static final String TYPE_UNKNOWN = "unknown";	
	
	public static final int BLUR_MIN_VALUE = 1;
	
	public static final int BLUR_MAX_VALUE = 60;		
	
	/**
	 * The four lock type keys pair a global or local scope with touch or voice input.
	 */
	public static final String LOCK_TYPE_GLOBAL_BLUR_TOUCH = "global.blur.touch";
	
	public static final String LOCK_TYPE_GLOBAL_BLUR_VOICE = "global.blur.voice";
	
	public static final String LOCK_TYPE_LOCAL_BLUR_TOUCH = "local.blur.touch";
	
	public static final String LOCK_TYPE_LOCAL_BLUR_VOICE = "local.blur.voice";	
	
	public static final int BLUR_BRUSH_MIN_SIZE = 1;
	
	public static final int BLUR_BRUSH_MAX_SIZE = 60;
	
	public static final int VOICE_MIN_VOLUME = 2000;
	
	public static final int VOICE_MAX_VOLUME = 40000;
	
	public static final String UNLOCK_TYPE_CONDITIONS_BASIC = "basic";
	
	public static final int UNLOCK_TIME_LIMIT_MIN = 5;
	
	public static final int UNLOCK_TIME_LIMIT_MAX = 30;
	
	public static final int UNLOCK_NUMBER_LIMIT_MIN = 1; 
	
	public static final int UNLOCK_NUMBER_LIMIT_MAX = 10; 	
}
