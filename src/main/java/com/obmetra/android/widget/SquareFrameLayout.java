/*
 * Lays out its children in a square: onMeasure picks one side length from the parent's width and
 * height specs and passes it as an exact size for both sides.
 */
package com.obmetra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This class is similar to {@link SquareImageView}, but for the {@link FrameLayout}.
 * This class overrides only {@link #onMeasure(int, int)}.
 */
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures both sides to the same size; with an unspecified width the height size is used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // This default covers an UNSPECIFIED width: both sides take the height size.
        int chosenWidth = heightSize;
        int chosenHeight = heightSize;

        if (widthMode == MeasureSpec.AT_MOST) {
            if (heightMode == MeasureSpec.AT_MOST) {
                // Both sides are bounded, so the smaller bound wins. For example, at most 400 wide
                // and at most 300 high gives 300 x 300.
                chosenWidth = chosenHeight = Math.min(widthSize, heightSize);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                chosenWidth = chosenHeight = widthSize;
            } else if (heightMode == MeasureSpec.EXACTLY) {
                chosenWidth = chosenHeight = heightSize;
            }
        } else if (widthMode == MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                // An exact width wins over a bounded height. For example, exactly 400 wide and at
                // most 300 high gives 400 x 400, which exceeds the height bound.
                chosenWidth = chosenHeight = widthSize;
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                chosenWidth = chosenHeight = widthSize;
            } else if (heightMode == MeasureSpec.EXACTLY) {
                // Exactly 400 by exactly 300 gives 300 x 300, so the view ends up smaller than one
                // of the sizes the parent demanded.
                chosenWidth = chosenHeight = Math.min(widthSize, heightSize);
            }
        }

        // Passing EXACTLY specs makes FrameLayout size itself and measure its children against the
        // square rather than against the parent's specs.
        super.onMeasure(MeasureSpec.makeMeasureSpec(chosenWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(chosenHeight, MeasureSpec.EXACTLY));
    }
}
