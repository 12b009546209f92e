/*
 * Checks the bitmap helpers on small synthetic images. It covers that blur stays within its radius
 * and leaves the input untouched, and that decoding samples down and returns null for a missing
 * file. It also covers EXIF rotation and that centre crop keeps the middle.
 */
package com.pelverio.pipcameraeffects.bitmapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.pelverio.pipcameraeffects.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

	/**
	 * Splits the width into equal vertical stripes. For example, at width 120 with three colours,
	 * x 0 to 39 is the first colour, 40 to 79 the second and 80 to 119 the third.
	 */
	static Bitmap bands(int width, int height, int... colors) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				bitmap.setPixel(x, y, colors[x * colors.length / width]);
			}
		}
		return bitmap;
	}

	@Test
	public void blurMixesNeighboursWithinTheRadiusOnly() {
		Bitmap sharp = bands(20, 6, Color.BLACK, Color.WHITE);
		// The black to white edge is at x 10. With radius 3, columns 0 and 19 lie too far from it
		// to take any mix.
		Bitmap blurred = new BlurPIPUtils(RuntimeEnvironment.getApplication()).fastblur(sharp, 3);
		assertEquals(20, blurred.getWidth());
		assertEquals(Color.BLACK, blurred.getPixel(0, 3));
		assertEquals(Color.WHITE, blurred.getPixel(19, 3));
		int edge = Color.red(blurred.getPixel(10, 3));
		assertTrue(edge > 60 && edge < 200);
		// The source pixel just left of the edge is still black, so fastblur returns a new bitmap
		// instead of changing its input.
		assertEquals(Color.BLACK, sharp.getPixel(9, 3));
	}

	@Test
	public void decodeSamplesDownWhileAboveTheBoundsAndTurnsByExif() throws Exception {
		File photo = Host.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg"),
				400, 200, Color.RED);
		Bitmap decoded = BitmapCompression.decodeFile(photo, 100, 100);
		// 400 by 200 against bounds of 100 by 100 decodes at 200 wide, halved once.
		assertEquals(200, decoded.getWidth());
		// With no orientation tag, the same bitmap instance comes back.
		assertSame(decoded, BitmapCompression.adjustImageOrientation(photo, decoded));

		ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		Bitmap upright = BitmapCompression.adjustImageOrientation(photo, decoded);
		// Rotating 90 degrees swaps the 200 by 100 bitmap to 100 by 200.
		assertEquals(100, upright.getWidth());
		assertEquals(200, upright.getHeight());

		File missing = new File(photo.getParentFile(), "missing.jpg");
		assertNull(BitmapCompression.decodeFile(missing, 100, 100));
		assertNull(BitmapCompression.adjustImageOrientation(missing, null));
	}

	@Test
	public void centerCropCoversTheSizeAndKeepsTheMiddle() {
		Bitmap wide = bands(120, 40, Color.RED, Color.GREEN, Color.BLUE);
		// The result is 60 wide and 80 high. Covering that from 120 by 40 needs a scale of 2,
		// giving 240 by 80. The middle 60 columns, 90 to 149, map back to source x 45 to 74, all
		// inside the green band.
		Bitmap cropped = BitmapCompression.scaleCenterCrop(wide, 80, 60);
		assertEquals(60, cropped.getWidth());
		assertEquals(80, cropped.getHeight());
		assertEquals(Color.GREEN, cropped.getPixel(2, 40));
		assertEquals(Color.GREEN, cropped.getPixel(57, 40));
	}
}
