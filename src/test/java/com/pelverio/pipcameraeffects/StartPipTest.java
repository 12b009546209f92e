/*
 * Checks that each home-screen button starts the right screen. My PIP and New Frames open
 * directly. Each camera or gallery button first asks for a photo, then opens the PIP or magazine
 * editor, and selectedImageUri is checked after each import.
 */
package com.pelverio.pipcameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelverio.pipcameraeffects.bitmapUtils.ImageUtill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartPipTest {

	@Test
	public void eachButtonOpensItsScreen() {
		Host.gallery(null);
		StartPip home = Robolectric.buildActivity(StartPip.class).setup().get();
		ShadowActivity shadow = shadowOf(home);

		home.findViewById(R.id.btnMyPip).performClick();
		assertEquals(MyPipActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btnNewFrames).performClick();
		assertEquals(NotificationfPIPGridAcivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());

		// Editors are checked only by the intent the home screen starts and are never built, so
		// this Uri need not point at a real image.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		int[] buttons = { R.id.btnPipCamera, R.id.btnPipGallery, R.id.btnMagazineCamera,
				R.id.btnMagazineGallery };
		Class<?>[] editors = { PIP_photo_Activity.class, PIP_photo_Activity.class,
				Classic_photo_Activity.class, Classic_photo_Activity.class };
		for (int i = 0; i < buttons.length; i++) {
			// Buttons alternate, camera first and then gallery, for PIP and then magazine.
			boolean camera = i % 2 == 0;
			home.findViewById(buttons[i]).performClick();
			Intent asked = shadow.getNextStartedActivityForResult().intent;
			assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK,
					asked.getAction());
			shadow.receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(picked));
			assertEquals(editors[i].getName(),
					shadow.getNextStartedActivity().getComponent().getClassName());
			// The magazine camera runs after the PIP gallery has set the Uri, so a null here shows
			// a camera import clears it.
			assertEquals(camera ? null : picked, ImageUtill.selectedImageUri);
		}
	}
}
