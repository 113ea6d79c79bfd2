/*
 * Pinch zoom for an ImageView: every touch event goes to a ScaleGestureDetector, whose listener
 * takes over the layout's fitted matrix once, then scales zoomMatrix step by step and sets it back
 * on the view, while zoom keeps the running total so each step can be clamped.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen photo view that zooms with a pinch. The first pinch takes over the matrix the
 * layout's scale type gave the image; the zoom stays between the fitted size and 4 times it.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Product of every factor applied so far; 1 means the fitted size the first pinch started
     * from.
     */
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // Copying the fitted matrix first keeps the image where it was; switching to
                    // MATRIX without it would draw the image with the still-identity zoomMatrix.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom stays within 1 to 4: at zoom 3.5 a factor of 1.5 becomes
                // 4 / 3.5 ≈ 1.14, ending at 4, and at zoom 1 a factor of 0.8 becomes 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                // Scaling about the focus keeps the point between the fingers still.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true claims the whole gesture, so the later move events reach the detector.
        return true;
    }
}
