package com.pelverio.pipcameraeffects.customImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture fills it (centre crop) until the user drags it with one finger or
 * pinch-zooms it with two.
 */
public class PanZoomView extends ImageView {

	Matrix matrix = new Matrix();
	float lastX, lastY;
	ScaleGestureDetector scaleDetector;

	public PanZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Centre crop applies only until the first touch.
		setScaleType(ScaleType.CENTER_CROP);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			// The first touch starts from the picture as it is shown.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		scaleDetector.onTouchEvent(event);
		// Only one-finger moves pan; two-finger moves are handled by scaleDetector alone.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// Updated on every event, DOWN included, so a move's offset is measured from the latest
		// point.
		lastX = event.getX();
		lastY = event.getY();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
