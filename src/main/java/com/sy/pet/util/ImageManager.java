package com.sy.pet.util;

import android.graphics.Bitmap;

public final class ImageManager {
	public static Bitmap ResizeBitmap() {
		Bitmap b = null;
		return b;
	}

	public static Bitmap CutBitmap() {
		Bitmap b = null;
		return b;
	}
}
