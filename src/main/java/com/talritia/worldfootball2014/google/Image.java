/*
 * Makes MIDP images from an encoded byte range, from a named resource read through USoccer.midlet,
 * or from ARGB ints. The first two factories throw when decoding gives no bitmap, so a created
 * Image never holds a null bitmap.
 */
package com.talritia.worldfootball2014.google;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A MIDP image over an Android Bitmap.
 */
public class Image {
	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
		if (b == null)
			throw new IllegalArgumentException("not an image");
		return new Image(b);
	}

	// reads an image from the assets; throws when it is missing
	public static Image createImage(String name) throws IOException {
		InputStream in = USoccer.midlet.getResourceAsStream(name);
		try {
			Bitmap b = BitmapFactory.decodeStream(in);
			if (b == null)
				throw new IOException("not an image: " + name);
			return new Image(b);
		} finally {
			// Runs even when decoding throws.
			in.close();
		}
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		// Without processAlpha, each pixel's top byte is set so that the image is opaque; the
		// caller's own array is changed.
		if (!processAlpha)
			for (int i = 0; i < width * height; i++)
				rgb[i] |= 0xFF000000;
		return new Image(Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888));
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		// Writes ARGB ints into rgbData, one row every scanlength entries.
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}
}
