package com.alnofen.utility;

import android.graphics.Bitmap;

public class ImageWorker {

	/**
	 * Box-blurs src (a horizontal, then a vertical pass, edges clamped) into a new ARGB_8888 bitmap
	 * of the same size; src is left as it is. Radius 0 gives a plain copy.
	 */
	public static Bitmap fastblur(Bitmap src, int radius) {
		int w = src.getWidth();
		int h = src.getHeight();
		// One int per pixel, in rows of w, so row y starts at y * w.
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		if (radius > 0) {
			int[] tmp = new int[w * h];
			blurPass(pixels, tmp, w, h, 1, w, radius);
			// The second pass runs down the columns. Each line is h pixels long, there are w
			// lines, neighbours are w apart and columns are 1 apart. It writes back into pixels.
			blurPass(tmp, pixels, h, w, w, 1, radius);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	// Blurs "lines" lines of "length" pixels each; step is the distance of neighbours in a line, lineStep of lines
	private static void blurPass(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
		// Window size: radius 2 averages 5 pixels, each weighed 1/5.
		int div = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				// Positions outside the line read its end pixel, so that pixel counts radius + 1
				// times in the first window.
				int p = in[base + Math.min(Math.max(i, 0), length - 1) * step];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				// The window slides one step: pixel i - radius drops out and pixel i + radius + 1
				// comes in, both clamped to the line.
				int pOut = in[base + Math.max(i - radius, 0) * step];
				int pIn = in[base + Math.min(i + radius + 1, length - 1) * step];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}
}
