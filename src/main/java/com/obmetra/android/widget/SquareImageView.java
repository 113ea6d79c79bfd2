/*
 * Makes an ImageView square by setting its layout height to its measured width whenever the two
 * differ.
 */
package com.obmetra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView which keeps itself square.
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// keep square
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size of this pass stays as super set it. Only the layout params change, so
		// the new height applies when the parent measures again.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (getMeasuredHeight() != getMeasuredWidth())
			params.height = getMeasuredWidth();
	}

}
