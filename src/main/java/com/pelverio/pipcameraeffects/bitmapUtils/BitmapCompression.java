package com.pelverio.pipcameraeffects.bitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

public class BitmapCompression {

	/**
	 * Decodes the file, sampled down by a power of 2 while it stays at least as large as the
	 * given bounds. Returns null when the file is no picture.
	 */
	public static Bitmap decodeFile(File f, int requiredHeight, int requiredWidth) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// Reads only the size. The loop keeps scale at 1 when the picture is already smaller than
		// the bounds.
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int scale = 1;
		// Bounds must be positive. Example: a 4000x3000 file with bounds 1650x1065 gives scale 2,
		// so it decodes at 2000x1500; scale 4 would give 1000, which is below 1650.
		while (o.outHeight / (scale * 2) >= requiredHeight
				&& o.outWidth / (scale * 2) >= requiredWidth) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
	}

	/** Turns the bitmap upright by the EXIF orientation of the file it came from. */
	public static Bitmap adjustImageOrientation(File f, Bitmap image) {
		try {
			return rotate(image, new ExifInterface(f.getAbsolutePath()));
		} catch (Exception e) {
			// Any EXIF read error leaves the bitmap unchanged.
			return image;
		}
	}

	/** Turns the bitmap upright by the EXIF orientation of the picture at the Uri. */
	public static Bitmap adjustImageOrientationUri(Context context, Uri uri, Bitmap image) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return rotate(image, new ExifInterface(in));
			} finally {
				// Closed even when ExifInterface throws.
				in.close();
			}
		} catch (Exception e) {
			return image;
		}
	}

	/**
	 * Only 90, 180 and 270 rotate. A missing tag or a flip orientation returns the same bitmap.
	 * For 90 and 270 the new copy has width and height swapped.
	 */
	private static Bitmap rotate(Bitmap image, ExifInterface exif) {
		int degrees;
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		default:
			return image;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
	}

	/** Scales the bitmap to cover newWidth x newHeight and keeps the centre. */
	public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
		// Example: 100x50 into 60x60 gives scale max(0.6, 1.2) = 1.2. The drawn size is 120x60,
		// with left = -30, so 30 px are cut from each side.
		float scale = Math.max((float) newWidth / source.getWidth(),
				(float) newHeight / source.getHeight());
		float width = scale * source.getWidth();
		float height = scale * source.getHeight();
		float left = (newWidth - width) / 2;
		float top = (newHeight - height) / 2;
		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
		new Canvas(dest).drawBitmap(source, null,
				new RectF(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return dest;
	}
}
