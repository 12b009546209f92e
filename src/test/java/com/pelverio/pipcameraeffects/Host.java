package com.pelverio.pipcameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import frameserver.FrameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the device and the network give the app in the tests: the media store (gallery), the main
 * looper and the frame server stand-in.
 */
public class Host {

	/** The frames that the frame server stand-in ships with. */
	public static final File FRAMES = new File(System.getProperty("basedir"), "stubs/frameserver");

	/** Starts the frame server stand-in on the given frames and points the JVM's HTTP proxy at it. */
	public static FrameServer frameServer(File frames) throws IOException {
		FrameServer server = new FrameServer(frames);
		// Any plain-HTTP request made through java.net in this JVM then goes to the local server,
		// whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** The gallery: every picked Uri is the one photo file it was given. */
	public static class Gallery extends ContentProvider {
		static String photoPath;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// Returns one row whatever the Uri, projection or selection. With no photo given, DATA
			// is null.
			cursor.addRow(new Object[] { photoPath });
			return cursor;
		}

		/** The media scan that a camera intent's file Uri goes through. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Puts the gallery in place, holding the given photo; returns the Uri that picks it. */
	public static Uri gallery(File photo) {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Gallery.photoPath = photo == null ? null : photo.getAbsolutePath();
		// The id is never read; query returns the same photo for any Uri.
		return Uri.parse("content://media/external/images/media/1");
	}

	/** Writes a solid picture of the given size and colour, a PNG or else a JPEG by its name. */
	public static File photo(File file, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A PNG keeps alpha, which a transparent frame overlay needs; a JPEG drops it.
		bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** The intent that the activity shared through the chooser. */
	public static Intent shared(Activity activity) throws Exception {
		// Peeks without consuming so the check can repeat; the chooser is only taken once it is
		// there.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null && Intent.ACTION_CHOOSER
				.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	/** Runs the main looper until the screen's loading dialog is gone. */
	public static void idleUntilLoaded() throws Exception {
		// A screen that never opened a dialog counts as loaded.
		idleUntil(() -> ShadowDialog.getLatestDialog() == null
				|| !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Runs the main looper until the background work has handed on what the test waits for. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// Up to 20 s. Looper time advances 20 ms per round, and the real sleep lets background
		// threads such as AsyncTask finish.
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		// One last check after time runs out, so the failure reads "timed out".
		assertTrue("timed out", done.call());
	}

}
