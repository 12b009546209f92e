/*
 * Clips the pan-and-zoom picture to the opaque part of a mask bitmap. The picture is drawn into an
 * offscreen layer, the mask is combined into it, and the layer is then merged onto the screen.
 */
package com.pelverio.pipcameraeffects.customImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

/** PanZoomView drawn through a mask: only the mask's opaque part of the picture shows. */
public class PanZoomViewDraw extends PanZoomView {

	Bitmap mask;
	Paint maskPaint = new Paint();

	public PanZoomViewDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
		// DST_IN keeps the picture already drawn only where the mask is opaque, scaling its alpha
		// by the mask's alpha.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setMask(Bitmap mask) {
		this.mask = mask;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The offscreen layer confines DST_IN to this view's own pixels, so what lies below the
		// view is not cut out.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		if (mask != null) {
			// The mask is drawn unscaled at the view's corner, so it stays fixed while the picture
			// pans and zooms.
			canvas.drawBitmap(mask, 0, 0, maskPaint);
		}
		canvas.restoreToCount(layer);
	}
}
