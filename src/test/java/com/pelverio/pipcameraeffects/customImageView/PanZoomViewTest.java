/*
 * Checks the pan and zoom photo view with synthetic touch events and a drawn mask. The view gets a
 * plain blue square photo and is laid out at that size. Tests then read the image matrix for
 * translation and scale, or draw the view to a bitmap to see which pixels the mask lets through.
 */
package com.pelverio.pipcameraeffects.customImageView;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PanZoomViewTest {

	static PanZoomViewDraw view(int size) {
		// It is built without XML attributes, as code would.
		PanZoomViewDraw view = new PanZoomViewDraw(RuntimeEnvironment.getApplication(), null);
		Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		view.setImageBitmap(photo);
		view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
		// Measuring and laying out at the photo's size gives the view bounds before any touch or
		// draw.
		view.layout(0, 0, size, size);
		return view;
	}

	/**
	 * Each x becomes one pointer, with ids 0 upward and every pointer at y 100, so only horizontal
	 * distances matter.
	 */
	static void touch(View view, int action, float... xs) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xs[i];
			at[i].y = 100;
		}
		long now = SystemClock.uptimeMillis();
		// After the pointer arrays come metaState, buttonState, x and y precision 1, deviceId,
		// edgeFlags, source and flags, all zero.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static float[] matrix(View view) {
		float[] values = new float[9];
		((PanZoomView) view).getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void dragMovesThePictureAndPinchZoomsIt() {
		PanZoomViewDraw view = view(400);
		touch(view, MotionEvent.ACTION_DOWN, 100);
		touch(view, MotionEvent.ACTION_MOVE, 130);
		// A one-finger drag from x 100 to 130 translates the picture by 30.
		assertEquals(30, matrix(view)[Matrix.MTRANS_X], 0.01);

		// A second finger goes down at pointer index 1, encoded into the action bits, 200 pixels
		// from the first.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 300);
		for (float spread = 0; spread <= 200; spread += 100) {
			// Spreads of 0, 100 and 200 put the fingers 200, 400 and 600 apart.
			touch(view, MotionEvent.ACTION_MOVE, 100 - spread, 300 + spread);
		}
		// The two fingers went from 400 to 600 apart between the last two moves.
		assertEquals(1.5, matrix(view)[Matrix.MSCALE_X], 0.01);
	}

	@Test
	public void onlyTheMasksOpaquePartShows() {
		PanZoomViewDraw view = view(40);
		Bitmap mask = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Paint opaque = new Paint();
		opaque.setColor(Color.WHITE);
		// Only the left half of the mask, x 0 to 19, is opaque. The right half stays transparent.
		new Canvas(mask).drawRect(0, 0, 20, 40, opaque);
		view.setMask(mask);
		Bitmap shown = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		assertEquals(Color.BLUE, shown.getPixel(10, 20));
		// Where the mask is transparent, the blue photo is hidden and the pixel stays transparent.
		assertEquals(Color.TRANSPARENT, shown.getPixel(30, 20));
	}
}
