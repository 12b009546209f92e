package com.pelverio.pipcameraeffects;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (its launcher, StartPip) in Robolectric with the frame server stand-in up, and
 * saves a picture of the home screen under target/. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPipScreen {

	@Test
	public void start() throws Exception {
		// The server is left running; this run only draws the screen.
		Host.frameServer(Host.FRAMES);
		StartPip home = Robolectric.buildActivity(StartPip.class).setup().get();
		// Queued main-thread work runs first, so the screen is laid out before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = home.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so the decor view must be laid out by
		// now.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// If basedir is unset, File takes the child path alone, relative to the working directory.
		File png = new File(System.getProperty("basedir"), "target/start-pip.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value is ignored.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("StartPip is running; its screen is saved in " + png);
	}
}
