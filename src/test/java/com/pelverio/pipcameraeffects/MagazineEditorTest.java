/*
 * Robolectric tests of the magazine editor. They cover the frame-0 texts and a change to frame 2
 * followed by save and share, editing a text through its popup with an empty edit ignored, and
 * downloaded frame folders whose an_layout.json gives the texts or falls back to frame 0. The
 * static subSelected is reset before each test so that one test's frame choice cannot leak into
 * the next.
 */
package com.pelverio.pipcameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.pelverio.pipcameraeffects.customImageView.CustomTextView;
import com.pelverio.pipcameraeffects.dimens.MagazineTextDimensions;
import com.pelverio.pipcameraeffects.model.MagazineTextModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MagazineEditorTest {

	/**
	 * onCreate without "dirPath" uses the static subSelected, so without this reset a previous
	 * test's frame 2 would carry over.
	 */
	@Before
	public void firstFrame() {
		Classic_photo_Activity.subSelected = 0;
	}

	/**
	 * Recomputes the expected size and margins with the same formulas as showText, so the checks
	 * hold for any screen size the runner uses.
	 */
	static void assertText(Classic_photo_Activity editor, CustomTextView text, String name,
			int size, String color, int x, int y) {
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals(name, text.getText().toString());
		// Text size is a float, so it is compared within 0.01.
		assertEquals(size * editor.fl_width / 710f, text.getTextSize(), 0.01);
		assertEquals(Color.parseColor(color), text.getCurrentTextColor());
		// Every expected font here is bold.
		assertTrue(text.getTypeface().isBold());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) text.getLayoutParams();
		assertEquals(editor.fl_width * x / 710, params.leftMargin);
		assertEquals(editor.fl_height * y / 1100, params.topMargin);
	}

	static void assertFirstText(Classic_photo_Activity editor, MagazineTextModel model) {
		assertText(editor, editor.text1, model.name1, model.textsize1, model.color1, model.x1, model.y1);
	}

	@Test
	public void bundledFrameWithItsTextThenChangeFrameSaveAndShare() throws Exception {
		Classic_photo_Activity editor = PipEditorTest.openFromHome(R.id.btnMagazineGallery,
				Classic_photo_Activity.class);
		// The editor opens on bundled frame 0, and its first text must match models entry 0.
		assertFirstText(editor, new MagazineTextDimensions().models.get(0));
		// Bold but not the default bold typeface, so the model's font file was actually applied.
		assertNotEquals(Typeface.DEFAULT_BOLD, editor.text1.getTypeface());
		// Frame 0 has a single text, so the second view is hidden.
		assertEquals(View.GONE, editor.text2.getVisibility());
		// The overlay has been scaled to the editor width.
		assertEquals(editor.fl_width, PipEditorTest.shown(editor, R.id.iv_mobyImage).getWidth());
		// The photo picked from the gallery is shown: the pixel at (5, 5) has a strong blue
		// channel.
		assertTrue(Color.blue(PipEditorTest.shown(editor, R.id.ivPhoto).getPixel(5, 5)) > 200);

		editor.findViewById(R.id.btnFrames).performClick();
		ShadowActivity.IntentForResult grid = shadowOf(editor).getNextStartedActivityForResult();
		// Picks bundled frame 2 from the grid and feeds its answer back as the grid's result.
		Intent picked = PipEditorTest.pickFrame(grid.intent, ClassicGridAcivity.class, 2);
		shadowOf(editor).receiveResult(grid.intent, Activity.RESULT_OK, picked);
		// The frame change reloads on a worker thread, so the looper runs until the loading dialog
		// closes.
		Host.idleUntilLoaded();
		assertFirstText(editor, new MagazineTextDimensions().models.get(2));

		editor.findViewById(R.id.btnSave).performClick();
		assertEquals("Image Saved in PIP Camera Effects", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "PIP Camera Effects").listFiles();
		// Exactly one non-empty JPEG is in the app's folder after a single save.
		assertTrue(saved.length == 1 && saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved picture has the editor frame's size, so flEditor was laid out at fl_width x
		// fl_height.
		assertEquals(editor.fl_width, picture.getWidth());
		assertEquals(editor.fl_height, picture.getHeight());
		editor.findViewById(R.id.btnShare).performClick();
		Uri stream = Host.shared(editor).getParcelableExtra(Intent.EXTRA_STREAM);
		// Share wrote a non-empty file before opening the chooser.
		assertTrue(new File(stream.getPath()).length() > 0);
	}

	@Test
	public void tappingATextEditsItAndAnEmptyEditKeepsIt() throws Exception {
		Classic_photo_Activity editor = PipEditorTest.openFromHome(R.id.btnMagazineCamera,
				Classic_photo_Activity.class);
		InputMethodManager keyboard = (InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE);
		String[] edits = { "Summer\nIssue", "" };
		for (String edit : edits) {
			long now = SystemClock.uptimeMillis();
			// A touch-down on the text opens the edit popup.
			editor.text1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			EditText words = (EditText) popup.getContentView().findViewById(R.id.ed_text);
			// The popup starts with the text as it is shown.
			assertEquals(editor.text1.getText().toString(), words.getText().toString());
			words.setText(edit);
			popup.getContentView().findViewById(R.id.btndone).performClick();
			// Done closes the popup and hides the keyboard.
			assertTrue(!popup.isShowing() && !shadowOf(keyboard).isSoftInputVisible());
			assertEquals("Summer\nIssue", editor.text1.getText().toString());
		}
	}

	@Test
	public void downloadedFrameFolderGivesItsTextsOrFrameZerosText() throws Exception {
		// Writes the camera photo that loadPhoto(null) reads when the editor opens without a
		// gallery Uri.
		Host.photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp_photo.jpg"),
				480, 640, Color.GREEN);
		// Layout 0 has two texts with their own sizes, colours and places; layout 1, "{}", has no
		// frame_0 and must fall back to frame 0's texts.
		String[] layouts = {
				"{\"frame_0\":{\"no_frame\":2,\"name1\":\"One\",\"textsize1\":30,\"color1\":\"#112233\","
						+ "\"x1\":10,\"y1\":20,\"font1\":\"fonts/2_Beon.otf\",\"name2\":\"Two\",\"textsize2\":20,"
						+ "\"color2\":\"#445566\",\"x2\":300,\"y2\":900,\"font2\":\"fonts/6_7_MISTRAL.TTF\"}}",
				"{}" };
		for (int i = 0; i < layouts.length; i++) {
			File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "magazine/m" + i);
			// A transparent 710x1100 overlay, the size of the design frame.
			Host.photo(new File(dir, "moby.png"), 710, 1100, Color.TRANSPARENT);
			Files.write(new File(dir, "an_layout.json").toPath(), layouts[i].getBytes());
			// A "dirPath" extra makes the editor read this folder instead of the bundled frames.
			Classic_photo_Activity editor = Robolectric.buildActivity(Classic_photo_Activity.class,
					new Intent().putExtra("dirPath", dir.getPath())).setup().get();
			Host.idleUntilLoaded();
			if (i == 0) {
				assertText(editor, editor.text1, "One", 30, "#112233", 10, 20);
				// Design x 300 and y 900 must land at fl_width*300/710 and fl_height*900/1100.
				assertText(editor, editor.text2, "Two", 20, "#445566", 300, 900);
			} else {
				assertFirstText(editor, new MagazineTextDimensions().models.get(0));
			}
		}
	}
}
