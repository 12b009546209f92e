/*
 * Checks the round trip from the PIP editor to the gallery and back. A picture is saved from the
 * editor and listed as the only tile in the My PIP grid. Tapping the tile opens it in the share
 * viewer, which shares that file's path. Deleting it there removes the file, and once the viewer's
 * result reaches the gallery, the grid is empty.
 */
package com.pelverio.pipcameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyPipActivityTest {

	@Test
	public void savedPictureOpensToShareAndDeletingItRemovesItsTile() throws Exception {
		PIP_photo_Activity editor = PipEditorTest.openFromHome(R.id.btnPipGallery,
				PIP_photo_Activity.class);
		editor.findViewById(R.id.btnSave).performClick();
		File folder = new File(Environment.getExternalStorageDirectory(), "PIP Camera Effects");
		// The save just above is the only write to this folder so far, so index 0 is the saved
		// picture.
		File saved = folder.listFiles()[0];
		// This PNG lands in the same folder after the save, and the grid still counts one tile, so
		// the gallery lists only the saved picture.
		Host.photo(new File(folder, "not_saved.png"), 10, 10, Color.RED);

		StartPip home = Robolectric.buildActivity(StartPip.class).setup().get();
		home.findViewById(R.id.btnMyPip).performClick();
		MyPipActivity gallery = Robolectric.buildActivity(MyPipActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The gallery loads its tiles in the background, so the count is read only after loading
		// ends.
		Host.idleUntilLoaded();
		GridView tiles = (GridView) gallery.findViewById(R.id.gdImageList);
		assertEquals(1, tiles.getAdapter().getCount());

		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.ivImageThumb).performClick();
		ShadowActivity.IntentForResult open = shadowOf(gallery).getNextStartedActivityForResult();
		ShareImageActivity viewer = Robolectric.buildActivity(ShareImageActivity.class, open.intent)
				.setup().get();
		assertNotNull(((ImageView) viewer.findViewById(R.id.ivShareImage)).getDrawable());
		viewer.findViewById(R.id.btnShare).performClick();
		Uri stream = Host.shared(viewer).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(saved.getPath(), stream.getPath());

		viewer.findViewById(R.id.btnDelete).performClick();
		assertFalse(saved.exists());
		// The empty grid is checked only after the viewer's result code and intent reach the
		// gallery through the request that opened the viewer.
		shadowOf(gallery).receiveResult(open.intent, shadowOf(viewer).getResultCode(),
				shadowOf(viewer).getResultIntent());
		assertEquals(0, tiles.getAdapter().getCount());
	}
}
