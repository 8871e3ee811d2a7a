/*
 * Decodes image bytes into a Bitmap and converts dp to pixels for the display's density.
 */
package org.raldedex.android.corejar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UIUtils {
	/**
	 * Null when the bytes are no image or memory runs out; callers treat null as failure.
	 */
	public static Bitmap byteArray2ImgBitmap(Context c, byte[] data) {
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static int dip2px(Context c, float dp) {
		// The 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5, which gives 5 px.
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}
}
