/*
 * Drives the PIP editor as a user would: from the home buttons with a gallery or camera photo,
 * through the frame grid, and from downloaded frame folders. Its static helpers are shared with
 * other tests. Each check compares where the mask view sits with the frame's model, scaled from
 * 710 by 1100 frame units to the editor's frame size.
 */
package com.pelverio.pipcameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelverio.pipcameraeffects.bitmapUtils.ImageUtill;
import com.pelverio.pipcameraeffects.dimens.PIPFrameDimensions;
import com.pelverio.pipcameraeffects.model.PIPModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PipEditorTest {

	@Before
	public void firstFrame() {
		// These statics outlive a single editor, so each test starts on bundled frame 0 read from
		// assets.
		PIP_photo_Activity.subSelected = 0;
		PIP_photo_Activity.isFromAsset = true;
	}

	/**
	 * Opens an editor from the home screen as a user does, with a blue photo from the gallery or
	 * a green one from the camera.
	 */
	static <T extends Activity> T openFromHome(int button, Class<T> editor) throws Exception {
		// Only the two gallery buttons answer with a picked Uri. The camera buttons instead expect
		// the photo at the output path they asked for.
		boolean gallery = button == R.id.btnPipGallery || button == R.id.btnMagazineGallery;
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		Uri picked = Host.gallery(Host.photo(photo, 640, 480, Color.BLUE));
		StartPip home = Robolectric.buildActivity(StartPip.class).setup().get();
		ShadowActivity shadow = shadowOf(home);
		home.findViewById(button).performClick();
		Intent asked = shadow.getNextStartedActivityForResult().intent;
		if (!gallery) {
			Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// This stands in for the camera, writing a green portrait photo to the path the home
			// screen passed as EXTRA_OUTPUT.
			Host.photo(new File(output.getPath()), 480, 640, Color.GREEN);
		}
		// A camera result carries no data, because its photo is already at the output path.
		shadow.receiveResult(asked, Activity.RESULT_OK, gallery ? new Intent().setData(picked) : null);
		// The editor is built from the intent the home screen starts after handling the result.
		T opened = Robolectric.buildActivity(editor, shadow.getNextStartedActivity()).setup().get();
		Host.idleUntilLoaded();
		return opened;
	}

	/** Picks the grid's frame at the position as a user taps it; returns the grid's result. */
	static Intent pickFrame(Intent grid, Class<? extends Activity> gridClass, int position) {
		Activity picker = Robolectric.buildActivity(gridClass, grid).setup().get();
		GridView frames = (GridView) picker.findViewById(R.id.PipGrid);
		frames.getAdapter().getView(position, null, frames).performClick();
		assertTrue(picker.isFinishing());
		return shadowOf(picker).getResultIntent();
	}

	static Bitmap shown(Activity activity, int view) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(view)).getDrawable()).getBitmap();
	}

	static void assertMaskAt(PIP_photo_Activity editor, PIPModel model) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editor
				.findViewById(R.id.ivMaskImage).getLayoutParams();
		// Integer maths truncates. For example, fl_width 355 and mask_x 50 give 355 * 50 / 710 =
		// 25.
		assertEquals(editor.fl_width * model.mask_x / 710, params.leftMargin);
		assertEquals(editor.fl_height * model.mask_y / 1100, params.topMargin);
	}

	@Test
	public void galleryPhotoInFrameThenSaveShareAndChangeFrame() throws Exception {
		PIP_photo_Activity editor = openFromHome(R.id.btnPipGallery, PIP_photo_Activity.class);
		assertMaskAt(editor, new PIPFrameDimensions().models.get(0));
		// A strongly blue pixel inside the mask shows the gallery photo fills it, not the frame's
		// own art.
		assertTrue(Color.blue(shown(editor, R.id.ivMaskImage).getPixel(10, 10)) > 200);
		assertEquals(editor.fl_width, shown(editor, R.id.ivBackImage).getWidth());
		assertEquals(editor.fl_height, shown(editor, R.id.iv_mobyImage).getHeight());

		editor.findViewById(R.id.btnSave).performClick();
		assertEquals("Image Saved in PIP Camera Effects", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "PIP Camera Effects").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

		editor.findViewById(R.id.btnShare).performClick();
		Uri stream = Host.shared(editor).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);

		editor.findViewById(R.id.btnFrames).performClick();
		// Position 3 of the grid is picked, and its result is returned to the editor under the
		// original request.
		ShadowActivity.IntentForResult grid = shadowOf(editor).getNextStartedActivityForResult();
		Intent picked = pickFrame(grid.intent, PIPGridAcivity.class, 3);
		shadowOf(editor).receiveResult(grid.intent, Activity.RESULT_OK, picked);
		Host.idleUntilLoaded();
		assertMaskAt(editor, new PIPFrameDimensions().models.get(3));
	}

	@Test
	public void cameraPhotoInBundledFrame() throws Exception {
		PIP_photo_Activity editor = openFromHome(R.id.btnPipCamera, PIP_photo_Activity.class);
		// A camera import leaves selectedImageUri null.
		assertEquals(null, ImageUtill.selectedImageUri);
		assertMaskAt(editor, new PIPFrameDimensions().models.get(0));
		assertTrue(Color.green(shown(editor, R.id.ivMaskImage).getPixel(10, 10)) > 200);
	}

	/** A downloaded frame's folder, as DownloadPIPFrame leaves it. */
	static File frameFolder(String name, String layout) throws Exception {
		// Holds a frame art the full 710 by 1100 size, a 200 by 300 white mask and the given
		// layout JSON.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pipandroid/" + name);
		Host.photo(new File(dir, "moby.png"), 710, 1100, Color.TRANSPARENT);
		Host.photo(new File(dir, "mask.png"), 200, 300, Color.WHITE);
		java.nio.file.Files.write(new File(dir, "an_layout.json").toPath(), layout.getBytes());
		return dir;
	}

	@Test
	public void downloadedFrameFolderGivesItsMaskAndPlaceOrFrameZerosPlace() throws Exception {
		Host.gallery(null);
		Host.photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp_photo.jpg"),
				480, 640, Color.GREEN);
		String[] layouts = { "{\"frame_0\":{\"mask_x\":50,\"mask_y\":60}}", "{\"frame_1\":{}}" };
		// The first layout places frame_0's mask at 50, 60. The second names only frame_1 and has
		// no coordinates, so the expected place is bundled model 0's.
		PIPModel[] places = { new PIPModel(50, 60), new PIPFrameDimensions().models.get(0) };
		for (int i = 0; i < layouts.length; i++) {
			Intent open = new Intent().putExtra("dirPath", frameFolder("f" + i, layouts[i]).getPath());
			PIP_photo_Activity editor = Robolectric.buildActivity(PIP_photo_Activity.class, open)
					.setup().get();
			Host.idleUntilLoaded();
			assertMaskAt(editor, places[i]);
			// The mask width is scaled like the positions, from mask.png's 200 pixels out of 710.
			assertEquals(editor.fl_width * 200 / 710, editor.findViewById(R.id.ivMaskImage)
					.getLayoutParams().width);
		}
		// A folder without its mask: the editor opens, with no frame.
		File maskless = frameFolder("f2", layouts[0]);
		// The only expectation here is that setup runs without throwing.
		new File(maskless, "mask.png").delete();
		Robolectric.buildActivity(PIP_photo_Activity.class,
				new Intent().putExtra("dirPath", maskless.getPath())).setup();
		Host.idleUntilLoaded();

		// Another photo, imported from the camera, stays in the downloaded frame; in the next
		// editor, opened on a bundled frame, it stays in that frame.
		Intent open = new Intent().putExtra("dirPath", frameFolder("f0", layouts[0]).getPath());
		PIP_photo_Activity editor = Robolectric.buildActivity(PIP_photo_Activity.class, open).setup().get();
		cameraPhoto(editor, Color.RED);
		assertMaskAt(editor, places[0]);
		assertTrue(Color.red(shown(editor, R.id.ivMaskImage).getPixel(10, 10)) > 200);
		// This editor gets no dirPath extra, so it opens on a bundled frame.
		editor = Robolectric.buildActivity(PIP_photo_Activity.class).setup().get();
		cameraPhoto(editor, Color.RED);
		assertMaskAt(editor, new PIPFrameDimensions().models.get(0));
	}

	/** Imports a photo of the colour into the editor from the camera. */
	static void cameraPhoto(PIP_photo_Activity editor, int color) throws Exception {
		editor.findViewById(R.id.btnImport).performClick();
		// Item 0 of the import dialog is the camera: the request it starts carries EXTRA_OUTPUT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		Host.photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()),
				480, 640, color);
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		Host.idleUntilLoaded();
	}
}
