package com.pelverio.pipcameraeffects.bitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs the PIP editor's background photo. */
public class BlurPIPUtils {

	Context mContext;

	public BlurPIPUtils(Context context) {
		mContext = context;
	}

	/**
	 * Returns a blurred copy: each pixel becomes the mean of the pixels within radius of it, along
	 * the row and then along the column.
	 */
	public Bitmap fastblur(Bitmap sentBitmap, int radius) {
		int w = sentBitmap.getWidth();
		int h = sentBitmap.getHeight();
		int[] pix = new int[w * h];
		sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Row pass: lines of w pixels 1 apart, starting w apart. The column pass below swaps
		// these: lines of h pixels w apart, starting 1 apart.
		pix = boxBlur(pix, w, h, radius, 1, w);
		pix = boxBlur(pix, h, w, radius, w, 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Blurs lines of length len, whose pixels lie step apart; count lines start lineStep apart.
	 */
	private static int[] boxBlur(int[] in, int len, int count, int radius, int step, int lineStep) {
		int[] out = new int[in.length];
		for (int line = 0; line < count; line++) {
			int start = line * lineStep;
			int[] sum = new int[4];
			int n = 0;
			// Starting at -radius fills the window before the first output. Near the ends the
			// window is clipped and n counts only real pixels; with radius 2, pixel 0 averages
			// pixels 0–2.
			for (int i = -radius; i < len; i++) {
				int add = i + radius;
				int drop = i - radius - 1;
				if (add < len) {
					accumulate(sum, in[start + add * step], 1);
					n++;
				}
				if (drop >= 0) {
					accumulate(sum, in[start + drop * step], -1);
					n--;
				}
				if (i >= 0) {
					// Each channel is averaged separately and packed back as ARGB. Radius 0 leaves
					// every pixel as it was.
					out[start + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16
							| (sum[2] / n) << 8 | sum[3] / n;
				}
			}
		}
		return out;
	}

	private static void accumulate(int[] sum, int color, int sign) {
		// >>> keeps the alpha byte from turning negative.
		sum[0] += sign * (color >>> 24);
		sum[1] += sign * (color >> 16 & 0xff);
		sum[2] += sign * (color >> 8 & 0xff);
		sum[3] += sign * (color & 0xff);
	}
}
