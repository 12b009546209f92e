package com.pelverio.pipcameraeffects.bitmapUtils;

import android.net.Uri;

/**
 * Static, so the value lasts as long as the process; every pick must overwrite it.
 */
public class ImageUtill {

	/**
	 * The photo picked from the gallery, handed from the screen that picked it to the editor it
	 * opens; null when the photo is the camera's temp_photo.jpg.
	 */
	public static Uri selectedImageUri = null;
}
