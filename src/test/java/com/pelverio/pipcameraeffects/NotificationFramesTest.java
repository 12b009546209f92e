package com.pelverio.pipcameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.pelverio.pipcameraeffects.bitmapUtils.ImageUtill;
import com.pelverio.pipcameraeffects.model.PIPModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import frameserver.FrameServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationFramesTest {

	FrameServer server;

	@Before
	public void serverUp() throws Exception {
		server = Host.frameServer(Host.FRAMES);
	}

	@After
	public void serverDown() {
		server.stop();
	}

	@Test
	public void newFrameDownloadsThenOpensItsEditorWithTheChosenPhoto() throws Exception {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		Host.photo(new File(files, "magazine/server_mag_2/thumb.jpg"), 71, 110, Color.BLACK);
		Uri picked = Host.gallery(Host.photo(new File(files, "picked.jpg"), 640, 480, Color.BLUE));

		StartPip home = Robolectric.buildActivity(StartPip.class).setup().get();
		home.findViewById(R.id.btnNewFrames).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		// The server's four frames, PIP frames first, less those downloaded: server_mag_2 at
		// first, then server_pip_1 too.
		String[] frames = { "pipandroid/server_pip_1", "magazine/server_mag_1" };
		int[] positions = { 0, 1 };
		int[] sources = { R.id.btnCamera, R.id.btnGallery };
		Class<?>[] editors = { PIP_photo_Activity.class, Classic_photo_Activity.class };
		for (int i = 0; i < frames.length; i++) {
			NotificationfPIPGridAcivity screen = Robolectric.buildActivity(
					NotificationfPIPGridAcivity.class, open).setup().get();
			ShadowActivity shadow = shadowOf(screen);
			GridView grid = (GridView) screen.findViewById(R.id.PipGrid);
			int listed = 3 - i;
			Host.idleUntil(() -> grid.getAdapter().getCount() == listed);

			grid.getAdapter().getView(positions[i], null, grid).performClick();
			Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
			PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			chooser.getContentView().findViewById(sources[i]).performClick();
			Intent asked = shadow.getNextStartedActivityForResult().intent;
			if (sources[i] == R.id.btnCamera) {
				Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				Host.photo(new File(output.getPath()), 480, 640, Color.GREEN);
			}
			shadow.receiveResult(asked, Activity.RESULT_OK,
					sources[i] == R.id.btnGallery ? new Intent().setData(picked) : null);

			Intent editor = shadow.getNextStartedActivity();
			assertEquals(editors[i].getName(), editor.getComponent().getClassName());
			assertEquals(new File(files, frames[i]).getPath(), editor.getStringExtra("dirPath"));
			assertEquals(sources[i] == R.id.btnGallery ? picked : null, ImageUtill.selectedImageUri);
			assertTrue(new File(files, frames[i] + "/moby.png").length() > 0);
		}

		// The downloaded PIP frame opens in its editor with the mask where its layout puts it.
		ImageUtill.selectedImageUri = null;
		Intent editor = new Intent().putExtra("dirPath", new File(files, frames[0]).getPath());
		PIP_photo_Activity pip = Robolectric.buildActivity(PIP_photo_Activity.class, editor).setup().get();
		Host.idleUntilLoaded();
		PipEditorTest.assertMaskAt(pip, new PIPModel(200, 300));
	}
}
