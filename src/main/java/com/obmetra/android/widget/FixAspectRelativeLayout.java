/*
 * A RelativeLayout that aims to be square. After normal measuring, if measured height and width
 * differ, it writes the width into its layout params height. The size measured in this pass stays
 * as it is, so the change can only affect a later measure pass.
 */
package com.obmetra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FixAspectRelativeLayout extends RelativeLayout {
    public FixAspectRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getLayoutParams must be non-null, so the view needs a parent that gave it layout params.
        ViewGroup.LayoutParams params = getLayoutParams();
        int height = getMeasuredHeight();

        if (height != getMeasuredWidth()) {
            params.height = getMeasuredWidth();
        }
    }

    public FixAspectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixAspectRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
