package com.alnofen.ndk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alnofen.app.utility.AppFeatureController;
import com.alnofen.model.message.Resource;

import java.io.ByteArrayOutputStream;

public class ImageProcessing {
    static {
    	if (AppFeatureController.IMAGE_PROCESSING) {
    		System.loadLibrary("imageprocessing");
    	}
    }
	
    public native static void initUVCoordinateTables(Bitmap shutter);
    
    public native static void setStrength(float strength);
    
    public native static void translation(Bitmap original, Bitmap shutter, float beginX, float beginY, float endX, float endY, float strength);
    
    public native static void distortion(Bitmap original, Bitmap shutter, float x, float y, float strength);
    
    public native static void erase(Bitmap original, Bitmap shutter, float lastX, float lastY, float size);
    
    public native static void freeUVCoordinateTables();
	
    public native static void transparency2white(Bitmap shutter);
    
    public static byte[] bitmap2Bytes(Bitmap original, Bitmap.CompressFormat format, int quality, String encryptionType) {
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		original.compress(format, quality, bos);
		byte[] bytes = bos.toByteArray();
    	
		// Any non-null encryption type gets the simple in-place encryption
		if (encryptionType!=null || Resource.ENCRYPTION_TYPE_SIMPLE.equals(encryptionType)) {
			Core.simpleEncrypt(bytes);
		}
		
    	return bytes;
    }
    
    public static Bitmap bytes2Bitmap(byte[] bytes, String encryptionType) {
		if (encryptionType!=null || Resource.ENCRYPTION_TYPE_SIMPLE.equals(encryptionType)) {
			Core.simpleDecrypt(bytes);
		}
		
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }
}
