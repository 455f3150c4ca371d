/*
 * Two static bitmap methods that take no arguments and always return null.
 */
package com.sy.pet.util;

import android.graphics.Bitmap;

public final class ImageManager {
	public static Bitmap ResizeBitmap() {
		return null;
	}

	public static Bitmap CutBitmap() {
		return null;
	}
}
