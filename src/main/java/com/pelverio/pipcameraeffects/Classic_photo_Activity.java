/*
 * Composes a picture from the chosen photo, a frame overlay bitmap (moby) and up to two editable
 * texts, all stacked in flEditor and sized to fl_width x fl_height. onCreate sizes the views,
 * loads the photo from a gallery Uri or the camera's temp file, then calls magazineFrame.
 * magazineFrame loads the frame bitmap and its MagazineTextModel on a worker thread, and places
 * the texts through showText back on the UI thread. The static isFromAsset, subSelected and
 * destPath pick the frame; they are set in onCreate or onActivityResult before each magazineFrame
 * call. Save and Share both render flEditor to a JPEG through saveImage.
 */
package com.pelverio.pipcameraeffects;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelverio.pipcameraeffects.bitmapUtils.BitmapCompression;
import com.pelverio.pipcameraeffects.bitmapUtils.ImageUtill;
import com.pelverio.pipcameraeffects.customImageView.CustomTextView;
import com.pelverio.pipcameraeffects.customImageView.PanZoomView;
import com.pelverio.pipcameraeffects.dimens.MagazineTextDimensions;
import com.pelverio.pipcameraeffects.model.MagazineModelWrap;
import com.pelverio.pipcameraeffects.model.MagazineTextModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

/**
 * Lays a magazine frame and its texts over the chosen photo. The photo comes from the camera or
 * gallery, the frame from assets or a downloaded directory; each text can be tapped to edit it,
 * and the result can be saved or shared.
 */
public class Classic_photo_Activity extends Activity {

	/**
	 * Request codes for this activity's own startActivityForResult calls, told apart in
	 * onActivityResult.
	 */
	public static final int RESULT_FROM_CLASSIC_CAMERA = 3;
	public static final int RESULT_FROM_CLASSIC_GALLERY = 4;
	public static final int RESULT_FROM_BACK_GRID = 5;

	/** As in PIP_photo_Activity, the chosen frame survives from one instance to the next. */
	static String destPath = "";
	/**
	 * Index of the bundled frame, used both for the asset folder "Magazine/frameN" and for
	 * MagazineTextDimensions.models; kept while isFromAsset is true.
	 */
	static int subSelected = 0;
	/**
	 * True selects the bundled frame subSelected, false the downloaded folder destPath.
	 */
	static boolean isFromAsset = true;

	PanZoomView ivPhoto;
	ImageView iv_mobyImage;
	FrameLayout flEditor;
	/**
	 * Created in code rather than in the layout, and added to flEditor after its layout children,
	 * so they draw above the photo and the frame.
	 */
	CustomTextView text1, text2;
	/**
	 * A new dialog is made on each magazineFrame call and dismissed when that load ends.
	 */
	ProgressDialog pd;
	Bitmap cropImage, moby;
	MagazineTextModel model;
	/**
	 * Editor frame size in pixels, from onCreate; every overlay and text position is scaled
	 * against these two numbers.
	 */
	int fl_height, fl_width;
	String applicationName;
	/**
	 * mFileTemp is the same path StartPip gives the camera, so a photo taken there is found here.
	 */
	private File mFileTemp, mGalleryFolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magazine);

		// The 710x1100 design frame scaled to the screen, as in PIP_photo_Activity.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Multiplying before dividing keeps integer precision; on a 1080x1920 screen this gives
		// fl_height 1920*1100/1280 = 1650 and fl_width 1080*710/720 = 1065.
		fl_height = metrics.heightPixels * 1100 / 1280;
		fl_width = metrics.widthPixels * 710 / 720;

		applicationName = getString(R.string.app_name);
		mGalleryFolder = new File(Environment.getExternalStorageDirectory(), applicationName);
		// Saved pictures go into this folder named after the app; mkdirs leaves an existing folder
		// as it is.
		mGalleryFolder.mkdirs();
		// The same choice as StartPip makes, so both screens agree on where the camera photo
		// lives.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
		}

		flEditor = (FrameLayout) findViewById(R.id.flEditor);
		ivPhoto = (PanZoomView) findViewById(R.id.ivPhoto);
		// The photo view takes the exact editor size, so the photo, the scaled frame and the saved
		// picture line up.
		ivPhoto.setLayoutParams(new FrameLayout.LayoutParams(fl_width, fl_height));
		iv_mobyImage = (ImageView) findViewById(R.id.iv_mobyImage);
		text1 = new CustomTextView(this);
		text2 = new CustomTextView(this);
		flEditor.addView(text1);
		flEditor.addView(text2);

		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btnImport).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectPhoto();
			}
		});
		findViewById(R.id.btnFrames).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The grid's answer comes back in onActivityResult under RESULT_FROM_BACK_GRID.
				startActivityForResult(new Intent(getApplicationContext(),
						ClassicGridAcivity.class), RESULT_FROM_BACK_GRID);
			}
		});
		findViewById(R.id.btnSave).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The time-stamped name gives every save a new file instead of overwriting the
				// last one.
				File file = new File(mGalleryFolder, "cameff_" + System.currentTimeMillis() + ".jpg");
				Toast.makeText(getApplicationContext(), saveImage(file) ? "Image Saved in "
						+ applicationName : "Error in Image Saved ", Toast.LENGTH_SHORT).show();
			}
		});
		findViewById(R.id.btnShare).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// One fixed file, shared with the PIP editor, rewritten on every share.
				File file = new File(Environment.getExternalStorageDirectory(),
						PIP_photo_Activity.TEMP_SHARE_FILE_NAME);
				// The chooser opens only when the picture was written; a failed save does nothing
				// visible.
				if (saveImage(file)) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationName);
					sharingIntent.setType("image/jpg");
					sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					startActivity(Intent.createChooser(sharingIntent, "Share Image"));
				}
			}
		});

		// A gallery Uri left in ImageUtill takes priority over the camera's temp file.
		loadPhoto(ImageUtill.selectedImageUri);

		// A non-empty "dirPath" is a downloaded frame; otherwise the bundled frame subSelected.
		String dirPath = getIntent().getStringExtra("dirPath");
		// Opened without "dirPath", the editor keeps whatever bundled frame subSelected still
		// holds from before.
		isFromAsset = dirPath == null || dirPath.equals("");
		if (!isFromAsset) {
			// Strips every "/file:" from the path so the folder can be read as a plain file path.
			destPath = dirPath.replace("/file:", "");
		}
		// Runs after loadPhoto, so the photo is already shown while the frame loads.
		magazineFrame();
	}

	/**
	 * Reads the file path from the MediaStore DATA column of the first row; an exception here
	 * reaches loadPhoto's catch.
	 */
	public String getPath(Uri uri) {
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		String filePath = cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		cursor.close();
		return filePath;
	}

	/**
	 * Decodes at no less than the editor size, then turns the bitmap upright; if anything throws,
	 * cropImage keeps its previous value, which is still shown.
	 */
	private void loadPhoto(Uri uri) {
		try {
			if (uri != null) {
				cropImage = BitmapCompression.decodeFile(new File(getPath(uri)), fl_height, fl_width);
				cropImage = BitmapCompression.adjustImageOrientationUri(getApplicationContext(),
						uri, cropImage);
			} else {
				// A null Uri means the photo came from the camera into mFileTemp.
				cropImage = BitmapCompression.decodeFile(mFileTemp, fl_height, fl_width);
				cropImage = BitmapCompression.adjustImageOrientation(mFileTemp, cropImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ivPhoto.setImageBitmap(cropImage);
	}

	/** Loads the current frame's overlay and text model, then shows them. */
	private void magazineFrame() {
		// onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker, so
		// the dialog is up before loading starts and the views change only after it ends.
		new AsyncTask<Void, Void, Void>() {

			protected void onPreExecute() {
				pd = new ProgressDialog(Classic_photo_Activity.this);
				pd.setMessage("Loading...");
				// Not cancelable, so nothing can be tapped until the frame has loaded.
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Cleared so that a failed load falls back to frame 0 instead of keeping the
				// previous frame's texts.
				model = null;
				try {
					if (isFromAsset) {
						moby = BitmapFactory.decodeStream(getAssets().open(
								"Magazine/frame" + subSelected + "/moby.png"));
						// An index past the end of models throws, is caught below and leaves model
						// null, which gives the frame-0 texts.
						model = new MagazineTextDimensions().models.get(subSelected);
					} else {
						// A downloaded frame holds moby.png and an_layout.json side by side.
						moby = BitmapFactory.decodeFile(destPath + "/moby.png");
						FileReader json = new FileReader(destPath + "/an_layout.json");
						// A JSON object without "frame_0", such as "{}", yields null here.
						model = new Gson().fromJson(json, MagazineModelWrap.class).frame_0;
						json.close();
					}
					// Scaled to the exact editor size, ignoring aspect ratio, so design
					// coordinates map onto the overlay.
					moby = Bitmap.createScaledBitmap(moby, fl_width, fl_height, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Without a frame_0 entry, the first built-in frame's texts apply.
				if (model == null) {
					model = new MagazineTextDimensions().models.get(0);
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				iv_mobyImage.setImageBitmap(moby);
				showText(text1, model.name1, model.textsize1, model.color1, model.x1, model.y1,
						model.font1);
				// One text when no_frame is 1 or less; text2 is hidden so a previous frame's
				// second text does not stay on screen.
				if (model.no_frame > 1) {
					showText(text2, model.name2, model.textsize2, model.color2, model.x2,
							model.y2, model.font2);
				} else {
					text2.setVisibility(View.GONE);
				}
				pd.dismiss();
			}
		}.execute();
	}

	/** The text's size and place are in 710x1100 design units, converted to editor pixels. */
	void showText(CustomTextView text, String name, int size, String color, int x, int y,
			String font) {
		text.setText(name);
		// Font size in design units scaled by width: size 30 at fl_width 1065 gives 30*1065/710 =
		// 45 pixels.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * fl_width / 710f);
		// Color.parseColor accepts forms such as "#112233" and throws IllegalArgumentException on
		// a string it cannot parse.
		text.setTextColor(Color.parseColor(color));
		text.setTextFont(font);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With fl_width 1065, x = 300 gives 1065*300/710 = 450 pixels; multiplying first keeps
		// small values from truncating to zero.
		params.leftMargin = fl_width * x / 710;
		// With fl_height 1650, y = 900 gives 1650*900/1100 = 1350 pixels.
		params.topMargin = fl_height * y / 1100;
		text.setLayoutParams(params);
		// Made visible again because an earlier frame may have hidden this view.
		text.setVisibility(View.VISIBLE);
	}

	private void selectPhoto() {
		// The item index picks the branch in onClick: 0 camera, 1 gallery, 2 closes the dialog.
		final CharSequence[] options = { "Take Photo", "Choose from Gallery", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Image From...!");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					Intent it_cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full photo to mFileTemp, which loadPhoto(null) reads
					// back.
					it_cam.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
					startActivityForResult(it_cam, RESULT_FROM_CLASSIC_CAMERA);
				} else if (item == 1) {
					startActivityForResult(new Intent(Intent.ACTION_PICK,
							Media.EXTERNAL_CONTENT_URI), RESULT_FROM_CLASSIC_GALLERY);
				} else {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, photo or frame choice keeps the current picture and frame; data can
		// also be null here.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case RESULT_FROM_CLASSIC_CAMERA:
			loadPhoto(null);
			break;
		case RESULT_FROM_CLASSIC_GALLERY:
			loadPhoto(data.getData());
			break;
		case RESULT_FROM_BACK_GRID:
			// The grid returns either a bundled frame's position or a downloaded frame's folder.
			isFromAsset = data.getBooleanExtra("fromAsset", false);
			if (isFromAsset) {
				subSelected = data.getIntExtra("position", 0);
			} else {
				destPath = data.getStringExtra("dirPath").replace("/file:", "");
			}
			magazineFrame();
			break;
		}
	}

	/** Writes the photo, frame and texts as they are shown. */
	private boolean saveImage(File file) {
		try {
			// The bitmap matches flEditor's laid-out size; before layout both sizes are zero,
			// createBitmap throws and this returns false.
			Bitmap bm = Bitmap.createBitmap(flEditor.getWidth(), flEditor.getHeight(),
					Bitmap.Config.ARGB_8888);
			// draw paints the children in order: photo, frame overlay, then the texts.
			flEditor.draw(new Canvas(bm));
			FileOutputStream fos = new FileOutputStream(file);
			// Written as JPEG at quality 90, so transparency is lost.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The back action returns to StartPip and clears the task, as the PIP editor does. */
	public void onBackPressed() {
		// The flags make StartPip the only activity of a fresh task, so back does not return to
		// editors opened earlier.
		finish();
		Intent newIntent = new Intent(this, StartPip.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(newIntent);
	}
}
