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
import android.widget.GridView;

import com.pelverio.pipcameraeffects.datafromserver.URLsearch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import frameserver.FrameServer;

@RunWith(RobolectricTestRunner.class)
public class FramePickersTest {

	FrameServer server;

	@Before
	public void serverUp() throws Exception {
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
		Host.idleUntil(() -> frames.getAdapter().getCount() == listed);
		return frames;
	}

	/** Taps the grid's frame at the position; returns the folder that the picker hands back. */
	static String tap(GridView frames, int position) throws Exception {
		Activity picker = (Activity) frames.getContext();
		frames.getAdapter().getView(position, null, frames).performClick();
		Host.idleUntil(() -> picker.isFinishing());
		return shadowOf(picker).getResultIntent().getStringExtra("dirPath").replace("/file:", "");
	}

	@Test
	public void pipPickerListsBundledDownloadedAndServerFramesAndDownloadsOneOnTap() throws Exception {
		File downloaded = new File(filesDir(), "pipandroid/server_pip_1");
		Host.photo(new File(downloaded, "thumb.png"), 71, 110, Color.BLACK);
		// 30 bundled, the downloaded one, and server_pip_2, the server's frame not yet downloaded.
		GridView frames = openPicker(PIPGridAcivity.class, 32);
		assertEquals(downloaded.getPath(), tap(frames, 30));

		frames = openPicker(PIPGridAcivity.class, 32);
		File fetched = new File(filesDir(), "pipandroid/server_pip_2");
		assertEquals(fetched.getPath(), tap(frames, 31));
		assertArrayEquals(new String[] { "an_layout.json", "mask.png", "moby.png", "thumb.png" },
				sorted(fetched.list()));
	}

	@Test
	public void magazinePickerListsServerFramesAndDownloadsOneOnTap() throws Exception {
		// 7 bundled and the server's two.
		GridView frames = openPicker(ClassicGridAcivity.class, 9);
		File fetched = new File(filesDir(), "magazine/server_mag_1");
		assertEquals(fetched.getPath(), tap(frames, 7));
		assertArrayEquals(new String[] { "an_layout.json", "moby.png", "thumb.jpg" },
				sorted(fetched.list()));
	}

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
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity picker = Robolectric.buildActivity(PIPGridAcivity.class).setup().get();
		Robolectric.buildActivity(NotificationfPIPGridAcivity.class).setup();
		Host.idleUntil(() -> "Please connect to Internet...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(30, ((GridView) picker.findViewById(R.id.PipGrid)).getAdapter().getCount());
		shadowOf(connectivity).setActiveNetworkInfo(online);

		// A server frame that lacks a file: the download stops and hands nothing back.
		server.stop();
		File broken = new File(filesDir(), "server/a_pip/pipandroid/broken");
		Host.photo(new File(broken, "thumb.png"), 71, 110, Color.BLACK);
		server = Host.frameServer(new File(filesDir(), "server"));
		GridView frames = openPicker(PIPGridAcivity.class, 31);
		frames.getAdapter().getView(30, null, frames).performClick();
		Host.idleUntilLoaded();
		assertFalse(((Activity) frames.getContext()).isFinishing());
		assertNull(shadowOf((Activity) frames.getContext()).getResultIntent());

		// A call that the server answers with a Fault gives an empty list.
		assertEquals(0, new URLsearch().get_subcategory_namelist().length);
	}
}
