/*
 * Tints a drawable or image view with a color resource in SRC_IN mode, so every visible pixel
 * takes that color while its alpha shape is kept.
 */
package com.obmetra.android.helpers;

import android.content.Context;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorFilterUtils {
	
	@SuppressWarnings("deprecation")
	public static void setDrawableColor(Context context, Drawable drawable, int resId) {
		drawable.setColorFilter(context.getResources().getColor(resId), Mode.SRC_IN);
	}
	
	@SuppressWarnings("deprecation")
	public static void setImageViewColor(ImageView imageView, int resId) {
		imageView.setColorFilter(imageView.getResources().getColor(resId), Mode.SRC_IN);
	}

}
