/*
 * Edits a shutter bitmap in place with circular brush strokes that drag pixels along a move, scale
 * them about a point, or blend them back towards an original bitmap. It also turns bitmaps into
 * compressed, optionally encrypted bytes and back. All three strokes go through warp, which reads
 * the whole shutter, rewrites only the square around the brush and writes that square back. A
 * single static strength, set by setStrength, scales all three strokes and is shared by every
 * caller.
 */
package com.alnofen.ndk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alnofen.model.message.Resource;

import java.io.ByteArrayOutputStream;

public class ImageProcessing {
    /**
     * At the default of 1 a drag moves pixels by the full weighted distance, distortion uses scale
     * 1 and changes nothing, and erase blends by the falloff weight alone.
     */
    private static float sStrength = 1f;
	
    public static void initUVCoordinateTables(Bitmap shutter) {
    }
    
    public static void setStrength(float strength) {
    	sStrength = strength;
    }
    
    // Drags the pixels around the finger along its move from (beginX, beginY) to (endX, endY)
    public static void translation(Bitmap original, Bitmap shutter, float radius, float beginX, float beginY, float endX, float endY) {
    	// The weight is centred on the end point, and each pixel there samples from dx, dy behind
    	// itself, so content near the finger follows the move.
    	warp(TRANSLATION, original, shutter, radius, endX, endY, endX - beginX, endY - beginY);
    }
    
    // Pinches (strength below 1) or pushes (strength above 1) the pixels around (x, y)
    public static void distortion(Bitmap original, Bitmap shutter, float radius, float x, float y) {
    	warp(DISTORTION, original, shutter, radius, x, y, 0, 0);
    }
    
    // Restores the pixels around (x, y) from the original
    public static void erase(Bitmap original, Bitmap shutter, float radius, float x, float y) {
    	warp(ERASE, original, shutter, radius, x, y, 0, 0);
    }
    
    public static void freeUVCoordinateTables() {
    }
	
    public static void transparency2white(Bitmap shutter) {
    	int w = shutter.getWidth(), h = shutter.getHeight();
    	int[] pixels = new int[w * h];
    	shutter.getPixels(pixels, 0, w, 0, 0, w, h);
    	for (int k = 0; k < pixels.length; k++) {
    		// Composites each pixel over white by mixing its opaque colour from white by its
    		// alpha: alpha 0 becomes white, alpha 255 keeps its colour, and alpha 128 lands about
    		// halfway. Every result pixel is fully opaque.
    		pixels[k] = blend(0xffffffff, pixels[k] | 0xff000000, (pixels[k] >>> 24) / 255f);
    	}
    	shutter.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static final int TRANSLATION = 0, DISTORTION = 1, ERASE = 2;

    // Changes the shutter's pixels within radius of (x, y), where the weight falls from 1 at (x, y) to 0 at the radius
    private static void warp(int kind, Bitmap original, Bitmap shutter, float radius, float x, float y, float dx, float dy) {
    	int w = shutter.getWidth(), h = shutter.getHeight();
    	// Clips the brush's bounding box to the bitmap; right and bottom are exclusive, hence the
    	// +1.
    	int left = Math.max(0, (int) (x - radius)), top = Math.max(0, (int) (y - radius));
    	int right = Math.min(w, (int) (x + radius) + 1), bottom = Math.min(h, (int) (y + radius) + 1);
    	// A zero or negative radius would divide by zero in the falloff, and an empty box means
    	// the brush lies wholly outside the bitmap.
    	if (radius <= 0 || left >= right || top >= bottom) {
    		return;
    	}
    	int bw = right - left, bh = bottom - top;
    	// Every sample reads this copy, taken before any write, so pixels already moved in this
    	// stroke never feed later ones.
    	int[] source = new int[w * h];
    	shutter.getPixels(source, 0, w, 0, 0, w, h);
    	int[] result = new int[bw * bh];
    	if (kind == ERASE) {
    		// For erase, the result buffer first holds the original's pixels for the box, and each
    		// serves as the blend target just before it is overwritten. The original must cover
    		// the box, or getPixels throws.
    		original.getPixels(result, 0, bw, left, top, bw, bh);
    	}
    	for (int j = top; j < bottom; j++) {
    		for (int i = left; i < right; i++) {
    			float vx = i - x, vy = j - y;
    			// Worked example: radius 10 with the pixel 5 away gives f = 1 − 25/100 = 0.75,
    			// squared below to 0.5625. Pixels outside the circle keep their colour.
    			float f = 1 - (vx * vx + vy * vy) / (radius * radius);
    			int k = (j - top) * bw + i - left;
    			int color = source[j * w + i];
    			if (f > 0) {
    				f *= f;
    				if (kind == TRANSLATION) {
    					// Example: strength 1 and f 0.5625 with a drag 8 pixels to the right
    					// samples 4.5 pixels to the left.
    					color = sample(source, w, h, i - f * sStrength * dx, j - f * sStrength * dy);
    				} else if (kind == DISTORTION) {
    					// Example: strength 2 and f 0.5625 give a scale of about 0.677, so the
    					// pixel shows the colour from about two thirds of its distance to the
    					// centre; at the centre, weight 1 gives 0.5.
    					float scale = (float) Math.pow(sStrength, -f);
    					color = sample(source, w, h, x + vx * scale, y + vy * scale);
    				} else {
    					// The amount is capped at 1, so a strength above 1 cannot push a pixel
    					// past the original's colour.
    					color = blend(color, result[k], Math.min(1f, sStrength * f));
    				}
    			}
    			result[k] = color;
    		}
    	}
    	shutter.setPixels(result, 0, bw, left, top, bw, bh);
    }

    private static int sample(int[] pixels, int w, int h, float x, float y) {
    	// Rounds to the nearest pixel and clamps to the edges, so samples that fall off the bitmap
    	// repeat the border pixels.
    	int i = Math.min(w - 1, Math.max(0, Math.round(x)));
    	int j = Math.min(h - 1, Math.max(0, Math.round(y)));
    	return pixels[j * w + i];
    }

    // Mixes each channel of from towards to by amount (0..1)
    private static int blend(int from, int to, float amount) {
    	int color = 0;
    	for (int shift = 0; shift < 32; shift += 8) {
    		int a = (from >>> shift) & 0xff, b = (to >>> shift) & 0xff;
    		// A linear mix per channel, alpha included, truncated: 0 towards 255 by 0.5 gives 127.
    		color |= ((int) (a + (b - a) * amount) & 0xff) << shift;
    	}
    	return color;
    }
    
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
		// Runs on the caller's array before decoding, with the same non-null check as
		// bitmap2Bytes, so bytes encoded with a non-null type must be decoded with a non-null type
		// too.
		if (encryptionType!=null || Resource.ENCRYPTION_TYPE_SIMPLE.equals(encryptionType)) {
			Core.simpleDecrypt(bytes);
		}
		
        // BitmapFactory returns null when the bytes do not form a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
