package com.pelverio.pipcameraeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.pelverio.pipcameraeffects.bitmapUtils.ImageUtill;
import com.pelverio.pipcameraeffects.datafromserver.URLsearch;
import com.pelverio.pipcameraeffects.model.PIPModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import frameserver.FrameServer;

@RunWith(RobolectricTestRunner.class)
/** The frame pickers and the new-frames screen, against the frame server stand-in. */
public class ServerFramesTest {

	FrameServer server;

	@Before
	public void serverUp() throws Exception {
		// Each test gets a new server on Host.FRAMES, stopped after the test; tests that stop it
		// start it again.
		server = Host.frameServer(Host.FRAMES);
	}

	@After
	public void serverDown() {
		server.stop();
	}

	static File filesDir() {
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	/** Opens the picker and waits until the server's frames are listed. */
	static GridView openPicker(Class<? extends Activity> picker, int listed) throws Exception {
		Activity activity = Robolectric.buildActivity(picker).setup().get();
		GridView frames = (GridView) activity.findViewById(R.id.PipGrid);
		// Frames are listed off the main thread, so the count reaches the expected number only
		// once the server has answered.
		Host.idleUntil(() -> frames.getAdapter().getCount() == listed);
		return frames;
	}

	/** Taps the grid's frame at the position; returns the folder that the picker hands back. */
	static String tap(GridView frames, int position) throws Exception {
		Activity picker = (Activity) frames.getContext();
		frames.getAdapter().getView(position, null, frames).performClick();
		// The picker finishes only after any download, so this waits for that rather than for the
		// click.
		Host.idleUntil(() -> picker.isFinishing());
		return shadowOf(picker).getResultIntent().getStringExtra("dirPath");
	}

	@Test
	public void pipPickerListsBundledDownloadedAndServerFramesAndDownloadsOneOnTap() throws Exception {
		File downloaded = new File(filesDir(), "pipandroid/server_pip_1");
		// A folder holding only a thumb is enough for the picker to list it as downloaded.
		Host.photo(new File(downloaded, "thumb.png"), 71, 110, Color.BLACK);
		// 30 bundled, the downloaded one, and server_pip_2, the server's frame not yet downloaded.
		GridView frames = openPicker(PIPGridAcivity.class, 32);
		// Downloaded frames come after the 30 bundled ones, and server frames after those.
		assertEquals(downloaded.getPath(), tap(frames, 30));

		// The picker is opened again so that its list is built anew.
		frames = openPicker(PIPGridAcivity.class, 32);
		File fetched = new File(filesDir(), "pipandroid/server_pip_2");
		assertEquals(fetched.getPath(), tap(frames, 31));
		// A PIP frame downloads four files. The magazine frame below has no mask.png and a jpg
		// thumb.
		assertArrayEquals(new String[] { "an_layout.json", "mask.png", "moby.png", "thumb.png" },
				sorted(fetched.list()));
	}

	@Test
	public void magazinePickerListsServerFramesAndDownloadsOneOnTap() throws Exception {
		File downloaded = new File(filesDir(), "magazine/server_mag_2");
		Host.photo(new File(downloaded, "thumb.jpg"), 71, 110, Color.BLACK);
		// 7 bundled, the downloaded one, and server_mag_1, not yet downloaded.
		GridView frames = openPicker(ClassicGridAcivity.class, 9);
		assertEquals(downloaded.getPath(), tap(frames, 7));

		frames = openPicker(ClassicGridAcivity.class, 9);
		File fetched = new File(filesDir(), "magazine/server_mag_1");
		assertEquals(fetched.getPath(), tap(frames, 8));
		assertArrayEquals(new String[] { "an_layout.json", "moby.png", "thumb.jpg" },
				sorted(fetched.list()));
	}

	/**
	 * File.list gives no set order. The array is sorted in place and the same array is returned.
	 */
	static String[] sorted(String[] names) {
		java.util.Arrays.sort(names);
		return names;
	}

	@Test
	public void offlineAMissingFileAndASoapFault() throws Exception {
		// Offline, the pickers list only what they hold, and the new-frames screen says so. Its
		// list is asked for after the picker's (one queue), so the toast comes after both.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network info is kept so it can be put back, because the later steps need the server.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// No active network makes the app count as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity picker = Robolectric.buildActivity(PIPGridAcivity.class).setup().get();
		Robolectric.buildActivity(NotificationfPIPGridAcivity.class).setup();
		Host.idleUntil(() -> "Please connect to Internet...".equals(ShadowToast.getTextOfLatestToast()));
		// Offline, only the 30 bundled frames are listed.
		assertEquals(30, ((GridView) picker.findViewById(R.id.PipGrid)).getAdapter().getCount());
		shadowOf(connectivity).setActiveNetworkInfo(online);

		// A server frame that lacks a file: the download stops and hands nothing back.
		server.stop();
		File broken = new File(filesDir(), "server/a_pip/pipandroid/broken");
		Host.photo(new File(broken, "thumb.png"), 71, 110, Color.BLACK);
		server = Host.frameServer(new File(filesDir(), "server"));
		// 30 bundled frames plus "broken".
		GridView frames = openPicker(PIPGridAcivity.class, 31);
		frames.getAdapter().getView(30, null, frames).performClick();
		Host.idleUntilLoaded();
		assertFalse(((Activity) frames.getContext()).isFinishing());
		assertNull(shadowOf((Activity) frames.getContext()).getResultIntent());

		// A call that the server answers with a Fault, or that gets no answer, gives an empty list.
		assertEquals(0, new URLsearch().get_subcategory_namelist().length);
		// With the server stopped, the call gets no answer and must still return an empty array
		// rather than throw.
		server.stop();
		assertEquals(0, new URLsearch().get_subcategory_namelist().length);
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
			// 3 frames are listed on the first pass and 2 on the second, once server_pip_1 is
			// downloaded.
			int listed = 3 - i;
			Host.idleUntil(() -> grid.getAdapter().getCount() == listed);

			grid.getAdapter().getView(positions[i], null, grid).performClick();
			// The source chooser pops up only after the download, so the test waits for it.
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
			// The camera leaves no picked Uri; the gallery leaves the picked one.
			assertEquals(sources[i] == R.id.btnGallery ? picked : null, ImageUtill.selectedImageUri);
			assertTrue(new File(files, frames[i] + "/moby.png").length() > 0);
		}

		// The downloaded PIP frame opens in its editor with the mask where its layout puts it.
		ImageUtill.selectedImageUri = null;
		Intent editor = new Intent().putExtra("dirPath", new File(files, frames[0]).getPath());
		PIP_photo_Activity pip = Robolectric.buildActivity(PIP_photo_Activity.class, editor).setup().get();
		Host.idleUntilLoaded();
		// 200 and 300 are the place that the server's layout gives this frame.
		PipEditorTest.assertMaskAt(pip, new PIPModel(200, 300));
	}
}
