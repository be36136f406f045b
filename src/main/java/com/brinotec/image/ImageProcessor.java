/*
 * Declares one transformation step that takes a bitmap and returns the processed bitmap.
 */
package com.brinotec.image;

import android.graphics.Bitmap;

public interface ImageProcessor {
	Bitmap processImage(Bitmap bitmap);
}
