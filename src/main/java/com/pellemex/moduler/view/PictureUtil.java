/*
 * Encodes a Bitmap as a one-line Base64 string of its JPEG bytes, so an image can be handled as
 * text.
 */
package com.pellemex.moduler.view;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PictureUtil {

	/**
	 * Bitmap图片转Base64字符串
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		// Stays null when the bitmap is null or an IOException is caught, so callers must check
		// for null.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				// NO_WRAP leaves out the line breaks Base64 would otherwise insert, so the result
				// is a single line.
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
