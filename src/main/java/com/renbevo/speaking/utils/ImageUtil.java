/*
 * Scales a bitmap drawable resource to exactly w by h pixels with filtering, ignoring aspect
 * ratio; any other kind of drawable fails the cast.
 */
package com.renbevo.speaking.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtil {
	public static Drawable resize(Context context, int resId, int w, int h) {
		Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(
				resId)).getBitmap();
		Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, w, h, true);
		return new BitmapDrawable(context.getResources(), (bitmapResized));
	}
}
