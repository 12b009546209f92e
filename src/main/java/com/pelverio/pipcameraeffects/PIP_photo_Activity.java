/*
 * Builds a picture-in-picture photo: one photo is shown blurred across the whole editor and shown
 * again inside a frame mask, with the frame's overlay image drawn on top. onCreate sizes the
 * editor from the screen metrics, decodes the photo from ImageUtill.selectedImageUri or from the
 * camera temp file, and then starts a loader task. pipMaskingImage reads the frame from assets and
 * PIPMaskingImage reads it from a directory. Both tasks fill the shared fields moby, mask and
 * model, and both place the mask view using offsets scaled from a 710x1100 layout.
 * onActivityResult reloads the photo or the frame after camera, gallery or frame-grid results.
 * Save and share render flEditor's drawing cache into an image file.
 */
package com.pelverio.pipcameraeffects;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelverio.pipcameraeffects.bitmapUtils.BitmapCompression;
import com.pelverio.pipcameraeffects.bitmapUtils.BlurPIPUtils;
import com.pelverio.pipcameraeffects.bitmapUtils.ImageUtill;
import com.pelverio.pipcameraeffects.customImageView.PanZoomView;
import com.pelverio.pipcameraeffects.customImageView.PanZoomViewDraw;
import com.pelverio.pipcameraeffects.dimens.PIPFrameDimensions;
import com.pelverio.pipcameraeffects.model.PIPModel;
import com.pelverio.pipcameraeffects.model.PIPModelWrap;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PIP_photo_Activity extends Activity {

	String tag = "PIP_photo_Activity";
	public static final String TEMP_SHARE_FILE_NAME = "temp_share_photo.jpg";
	/**
	 * Replaced in onCreate with the app name, which also names the gallery folder.
	 */
	private static String FOLDER_NAME = "";

	private static final int MY_NOTIFICATION_ID = 1;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int RESULT_FROM_PIP_CAMERA = 3;
	public static final int RESULT_FROM_PIP_GALLERY = 4;
	public static final int RESULT_FROM_BACK_GRID = 5;

	PanZoomView ivBackImage = null;
	PanZoomViewDraw ivMaskImage = null;
	ImageView ivPhotoImages = null;

	Button btnImport, btnSave, btnShare, btnFrames, btnBack;
	FrameLayout flEditor = null;

	ProgressDialog pd;
	/**
	 * mask is the frame's clip shape scaled to this screen. cropImage is the decoded photo placed
	 * in the mask view. moby is the frame overlay stretched to the editor size. croppBlur is the
	 * centre-cropped photo that blurBG blurs.
	 */
	Bitmap mask = null, cropImage, moby, croppBlur;
	PIPModel model;

	BlurPIPUtils blurUtils;
	Bitmap blured_bg;
	/**
	 * Editor area in pixels, scaled from a 710x1100 layout designed for a 720x1280 screen.
	 */
	int fl_height, fl_width;

	/**
	 * Static, so the chosen frame (directory path, asset index, and which of the two sources) is
	 * shared by every instance of this activity in the process. subSelected picks both the asset
	 * folder "pip/frameN" and the PIPFrameDimensions entry.
	 */
	static String destPath = "";
	static int subSelected = 0;
	static boolean isFromAsset = true;

	/**
	 * Camera output target; onCreate also reads it when no gallery URI was handed over.
	 */
	private File mFileTemp;
	private File mFileShareTemp;

	private NotificationManager notificationManager;
	private Notification myNotification;

	String applicationName;
	private File mGalleryFolder;
	Display display;
	DisplayMetrics metrics;
	int h, w;

	FrameLayout.LayoutParams params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_editor);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		h = metrics.heightPixels;
		w = metrics.widthPixels;

		fl_height = 1100;
		fl_width = 710;

		// Integer scaling that truncates. On a 1080x1920 screen, fl_height = 1920*1100/1280 = 1650
		// and fl_width = 1080*710/720 = 1065.
		fl_height = h * fl_height / 1280;
		fl_width = w * fl_width / 720;

		applicationName = getResources().getString(R.string.app_name);
		FOLDER_NAME = applicationName;
		// Must run after applicationName is set, because createFolders names the folder with it.
		mGalleryFolder = createFolders();

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		} else {
			mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
		}

		// Views and listeners are bound here, before any loader task's onPostExecute writes
		// bitmaps into them.
		findviewByID();

		if (ImageUtill.selectedImageUri != null) {

			selectedImageUri = ImageUtill.selectedImageUri;

			String imagePath = getPath(selectedImageUri);
			try {
				cropImage = BitmapCompression.decodeFile(new File(imagePath),
						fl_height, fl_width);
				cropImage = BitmapCompression.adjustImageOrientationUri(
						getApplicationContext(), selectedImageUri, cropImage);

				if (cropImage != null) {
					// Makes a mutable ARGB_8888 copy of the decoded and rotated photo. croppBlur
					// is then cut to the editor size so the blurred background fills it.
					cropImage = cropImage.copy(Config.ARGB_8888, true);
					croppBlur = BitmapCompression.scaleCenterCrop(cropImage,
							fl_height, fl_width);
					pipMaskingImage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			try {
				cropImage = BitmapCompression.decodeFile(mFileTemp, fl_height,
						fl_width);
				cropImage = BitmapCompression.adjustImageOrientation(mFileTemp,
						cropImage);

				if (cropImage != null) {
					cropImage = cropImage.copy(Config.ARGB_8888, true);

					croppBlur = BitmapCompression.scaleCenterCrop(cropImage,
							fl_height, fl_width);
					pipMaskingImage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A non-empty "dirPath" extra loads the frame from that directory; otherwise the frame is
		// read from assets using subSelected.
		// isFromAsset records which, so that an imported photo stays in this frame.
		destPath = this.getIntent().getStringExtra("dirPath");
		if (destPath != null && !destPath.equals("")) {
			// Every "/file:" is removed, so for example "/file:/a/b" becomes "/a/b", which is then
			// used as a directory path.
			destPath = destPath.replace("/file:", "");
			isFromAsset = false;
			PIPMaskingImage(destPath);
		} else {
			isFromAsset = true;
			pipMaskingImage();
		}
	}

	Uri selectedImageUri;

	/**
	 * Reads the DATA column of the first row that the content resolver returns for the URI, giving
	 * a file path that decodeFile can open.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String filePath = cursor.getString(column_index);
		cursor.close();
		return filePath;
	}

	/**
	 * Recomputed on every call: builds a new BlurPIPUtils and blurs croppBlur with radius 40.
	 */
	public Bitmap blurBG() {
		blured_bg = null;
		if (blured_bg == null) {
			blurUtils = new BlurPIPUtils(this);
			blured_bg = blurUtils.fastblur(croppBlur, 40);
		}
		return blured_bg;
	}

	/**
	 * Loads moby.png and mask.png from the assets folder "pip/frame" + subSelected off the UI
	 * thread, then lays out the views in onPostExecute.
	 */
	private void pipMaskingImage() {
		new AsyncTask<Void, Void, Void>() {

			// Local to the task and separate from the activity's pd field.
			ProgressDialog pd;

			protected void onPreExecute() {
				pd = new ProgressDialog(PIP_photo_Activity.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
			};

			@Override
			protected Void doInBackground(Void... params) {
				try {

					// The overlay is stretched to exactly fl_width x fl_height without filtering,
					// ignoring its aspect ratio.
					moby = Bitmap.createScaledBitmap(BitmapFactory
							.decodeStream(getAssets().open(
									"pip/frame" + subSelected + "/moby.png")),
							fl_width, fl_height, false);

					model = new PIPFrameDimensions().models.get(subSelected);

					mask = BitmapFactory.decodeStream(getAssets().open(
							"pip/frame" + subSelected + "/mask.png"));

					// The mask is scaled by the same ratios as the editor. A 400x500 mask on a
					// 1065x1650 editor becomes 1065*400/710 = 600 by 1650*500/1100 = 750.
					mask = Bitmap.createScaledBitmap(mask, fl_width
							* mask.getWidth() / 710, fl_height
							* mask.getHeight() / 1100, false);

				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			protected void onPostExecute(Void result) {

				// The background is set before the mask check, so the blurred photo shows even
				// when no frame could be loaded.
				ivBackImage.setImageBitmap(blurBG());
				// A folder frame loading at the same time may have found no readable mask.
				if (mask == null) {
					pd.dismiss();
					return;
				}
				ivMaskImage.setMask(mask);
				params = new FrameLayout.LayoutParams(mask.getWidth(),
						mask.getHeight());
				// Moves the layout's design coordinates onto this screen. With mask_x = 100 and
				// fl_width = 1065, leftMargin = 1065*100/710 = 150.
				params.leftMargin = fl_width * model.mask_x / 710;
				params.topMargin = fl_height * model.mask_y / 1100;

				ivMaskImage.setLayoutParams(params);
				// The mask view receives the full photo, together with the mask set above.
				ivMaskImage.setImageBitmap(cropImage);
				ivMaskImage.invalidate();

				iv_mobyImage.setImageBitmap(moby);

				pd.dismiss();

			};

		}.execute();
	}

	/**
	 * Same flow as pipMaskingImage, but moby.png, mask.png and the layout JSON an_layout.json are
	 * read from files under dirPath.
	 */
	private void PIPMaskingImage(final String dirPath) {

		new AsyncTask<Void, Void, Void>() {

			ProgressDialog pd;

			protected void onPreExecute() {
				pd = new ProgressDialog(PIP_photo_Activity.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
			};

			@Override
			protected Void doInBackground(Void... params) {

				try {
					Log.d("main", "pos: " + subSelected);

					String mobyPath = (dirPath + "/moby.png");
					String jsonPath = (dirPath + "/an_layout.json");
					String moby_maskpath = (dirPath + "/mask.png");

					// Any exception in this block is caught at the end of the task, so fields not
					// yet reassigned keep the values they had before.
					moby = Bitmap.createScaledBitmap(
							BitmapFactory.decodeFile(mobyPath), fl_width,
							fl_height, false);
					try {
						String json = loadJSONFromDir(jsonPath);

						Gson gson = new Gson();
						PIPModelWrap pipWrap = gson.fromJson(json,
								PIPModelWrap.class);

						// Only the frame_0 entry of the JSON is used. If it is absent, the first
						// built-in PIPFrameDimensions model is used instead.
						model = pipWrap.frame_0;
						if (model == null) {
							model = new PIPFrameDimensions().models.get(0);
						}
					} catch (Exception e) {
						// If reading or parsing fails, the fallback applies only when no model
						// exists yet. Otherwise the previously loaded frame's model is kept.
						if (model == null) {
							model = new PIPFrameDimensions().models.get(0);
						}
					}

					mask = BitmapFactory.decodeFile(moby_maskpath);

					mask = Bitmap.createScaledBitmap(mask, fl_width
							* mask.getWidth() / 710, fl_height
							* mask.getHeight() / 1100, false);

				} catch (Exception e) {

					e.printStackTrace();
				}

				return null;
			}

			protected void onPostExecute(Void result) {

				ivBackImage.setImageBitmap(blurBG());
				// A folder without a readable mask leaves the editor without a frame.
				if (mask == null) {
					pd.dismiss();
					return;
				}
				ivMaskImage.setMask(mask);
				params = new FrameLayout.LayoutParams(mask.getWidth(),
						mask.getHeight());

				params.leftMargin = fl_width * model.mask_x / 710;
				params.topMargin = fl_height * model.mask_y / 1100;

				ivMaskImage.setLayoutParams(params);
				ivMaskImage.setImageBitmap(cropImage);
				ivMaskImage.invalidate();

				iv_mobyImage.setImageBitmap(moby);

				pd.dismiss();

			};

		}.execute();
	}

	/**
	 * Returns the whole file decoded as UTF-8, or null after an IOException. A null result makes
	 * the caller's parse fail into its fallback branch.
	 */
	String loadJSONFromDir(String url) {
		String json = null;
		try {

			File file = new File(url);

			InputStream is = new FileInputStream(file);

			// The buffer size comes from available(), and the buffer is filled by a single read
			// call.
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();

		}
		return json;
	}

	/**
	 * Binds the editor views and connects each button to its listener field.
	 */
	private void findviewByID() {

		flEditor = (FrameLayout) findViewById(R.id.flEditor);

		iv_mobyImage = (ImageView) findViewById(R.id.iv_mobyImage);

		ivMaskImage = (PanZoomViewDraw) findViewById(R.id.ivMaskImage);

		ivBackImage = (PanZoomView) findViewById(R.id.ivBackImage);

		btnImport = (Button) findViewById(R.id.btnImport);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnFrames = (Button) findViewById(R.id.btnFrames);

		btnImport.setOnClickListener(onclickGallery);
		btnSave.setOnClickListener(onclickSave);
		btnShare.setOnClickListener(onclickShare);
		btnFrames.setOnClickListener(onclickPIP);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	/**
	 * Offers camera, gallery or cancel. The chosen item is matched by its label text, so the
	 * labels and the equals checks must change together.
	 */
	private void selectPipPhoto() {

		final CharSequence[] options = { "Take Photo", "Choose from Gallery",
				"Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Image From...!");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {

				if (options[item].equals("Take Photo")) {

					Intent it_cam = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to mFileTemp, which the
					// RESULT_FROM_PIP_CAMERA branch decodes.
					it_cam.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(mFileTemp));
					startActivityForResult(it_cam, RESULT_FROM_PIP_CAMERA);
				} else if (options[item].equals("Choose from Gallery")) {

					Intent it_gallary = new Intent(Intent.ACTION_PICK,
							Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(it_gallary, RESULT_FROM_PIP_GALLERY);
				} else if (options[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});

		builder.show();
	}

	/**
	 * Returns the file's lines in order. After an IOException it returns the lines read so far, or
	 * an empty list.
	 */
	ArrayList<String> ReadText(String url) {
		ArrayList<String> ss = new ArrayList<String>();

		try {
			FileReader in = new FileReader(url);
			BufferedReader br = new BufferedReader(in);
			String line;
			StringBuilder total = new StringBuilder();

			while ((line = br.readLine()) != null) {
				total.append(line + "\n");
				ss.add(line);
			}
			br.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return ss;

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled camera, gallery or grid leaves the
		// editor unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case RESULT_FROM_PIP_CAMERA:

				cropImage = BitmapCompression.decodeFile(mFileTemp, fl_height,
						fl_width);
				cropImage = BitmapCompression.adjustImageOrientation(mFileTemp,
						cropImage);

				if (cropImage != null) {
					cropImage = cropImage.copy(Config.ARGB_8888, true);
					croppBlur = BitmapCompression.scaleCenterCrop(cropImage,
							fl_height, fl_width);

					// Reapplies the current frame to the new photo: from assets when isFromAsset
					// is set, otherwise from destPath, falling back to assets when destPath is
					// empty.
					if (isFromAsset) {
						pipMaskingImage();
					} else {
						if (!destPath.equals("")) {
							PIPMaskingImage(destPath);
						} else {
							pipMaskingImage();
						}
					}
				}
				break;

			case RESULT_FROM_PIP_GALLERY:
				selectedImageUri = data.getData();

				String imagePath = getPath(selectedImageUri);
				try {
					cropImage = BitmapCompression.decodeFile(new File(
							imagePath), fl_height, fl_width);
					cropImage = BitmapCompression.adjustImageOrientationUri(
							getApplicationContext(), selectedImageUri,
							cropImage);

					if (cropImage != null) {
						cropImage = cropImage.copy(Config.ARGB_8888, true);
						croppBlur = BitmapCompression.scaleCenterCrop(
								cropImage, fl_height, fl_width);

						if (isFromAsset) {
							pipMaskingImage();
						} else {
							if (!destPath.equals("")) {
								PIPMaskingImage(destPath);
							} else {
								pipMaskingImage();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case RESULT_FROM_BACK_GRID:
				if (data != null) {
					// Defaults to false when the extra is missing, which selects the directory
					// branch.
					isFromAsset = data.getBooleanExtra("fromAsset", false);

					if (isFromAsset) {

						subSelected = data.getIntExtra("position", 0);

						pipMaskingImage();
					} else {

						// The directory branch cleans the "dirPath" extra the same way onCreate
						// does.
						destPath = data.getStringExtra("dirPath").replace(
								"/file:", "");

						PIPMaskingImage(destPath);
					}
				}
				break;
			}
		}
	}

	Uri mImageUri;
	Boolean isImageEffectable;

	OnClickListener onclickSave = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// saveImage returns false on any exception, which selects the error toast.
			if (saveImage()) {
				Toast.makeText(getApplicationContext(),
						"Image Saved in " + applicationName, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(),
						"Error in Image Saved ", Toast.LENGTH_SHORT).show();
			}
		}
	};

	OnClickListener onclickShare = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			new shareTask().execute();
		}
	};

	OnClickListener onclickGallery = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			selectPipPhoto();
		}
	};

	OnClickListener onclickPIP = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent in = new Intent(getApplicationContext(),
					PIPGridAcivity.class);
			startActivityForResult(in, RESULT_FROM_BACK_GRID);
		}
	};

	/**
	 * The image is written in onPreExecute and doInBackground does nothing. cancel(false) before
	 * execution means onPostExecute is not called, so no chooser opens.
	 */
	private class shareTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			// The editor is drawn on the UI thread; if the file can't be written, nothing is shared.
			if (!saveShareImage())
				cancel(false);
		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			String appnameString = getResources().getString(R.string.app_name);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent
					.putExtra(Intent.EXTRA_SUBJECT, appnameString);

			// A file URI to the fixed share file that saveShareImage just rewrote.
			Uri screenshotUri = Uri.fromFile(mFileShareTemp);

			sharingIntent.setType("image/jpg");

			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			startActivity(Intent.createChooser(sharingIntent, "Share Image"));

		}
	}

	OnClickListener onclickMore = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
		}
	};

	Uri screenshotUri;
	/**
	 * Writes the current editor image as a PNG named "cameff_" plus the current time in
	 * milliseconds into mGalleryFolder. The quality value is ignored for PNG. The media scanner is
	 * then asked to index the file.
	 */
	private Boolean saveImage() {
		File file = null;

		if (null == mGalleryFolder || !mGalleryFolder.exists()) {
		} else {
			file = new File(mGalleryFolder, "cameff_" + System.currentTimeMillis()
					+ ".jpg");
        }

		FileOutputStream fos = null;
		try {
			Bitmap selectedImage = getFrameBitmap();

			// Records the saved file's URI and marks it as effectable for later use.
			mImageUri = Uri.parse("file://" + file.getPath());
			isImageEffectable = true;
			fos = new FileOutputStream(file);

			selectedImage.compress(Bitmap.CompressFormat.PNG, 50, fos);
			fos.flush();
			fos.close();

			MediaScannerConnection.scanFile(this,
					new String[] { file.getAbsolutePath() }, new String[] { "image/png" },
					null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private Boolean saveShareImage() {

		// Always the same file on external storage; it is deleted and rewritten on each share, as
		// a JPEG at quality 70.
		mFileShareTemp = new File(Environment.getExternalStorageDirectory(),
				TEMP_SHARE_FILE_NAME);

		if (mFileShareTemp.exists()) {
			mFileShareTemp.delete();
		}

		FileOutputStream fos = null;
		try {

			Bitmap selectedImage = getFrameBitmap();

			mImageUri = Uri.parse("file://" + mFileShareTemp.getPath());
			isImageEffectable = true;
			fos = new FileOutputStream(mFileShareTemp);

			selectedImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();

		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}

		return true;
	}

	
	// function to get the final bitmap
		public Bitmap getFrameBitmap() {
			// The cache renders flEditor with all its children (blurred background, masked photo
			// and overlay) into one bitmap at the editor's current size. The cache is destroyed
			// once the bitmap has been created from it.
			flEditor.postInvalidate();
			flEditor.setDrawingCacheEnabled(true);
			flEditor.buildDrawingCache();

			Bitmap bm = Bitmap.createBitmap(flEditor.getDrawingCache());
			flEditor.destroyDrawingCache();

			return bm;

		}	
	// for create folder
	private File createFolders() {
		// Returns the application-named folder under external storage, creating it if needed. If
		// there is no base directory or mkdirs fails, it returns the storage root.
		File baseDir;
		if (Build.VERSION.SDK_INT < 8) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment.getExternalStorageDirectory();
		}

		if (baseDir == null)
			return Environment.getExternalStorageDirectory();

		File appFolder = new File(baseDir, applicationName);

		if (appFolder.exists())
			return appFolder;
		if (appFolder.mkdirs())
			return appFolder;

		return Environment.getExternalStorageDirectory();
	}

	protected void onPause() {
		super.onPause();
		
	}	
	

	public void onBackPressed() {
		// Finishes this editor and restarts StartPip as the root of a new task, clearing the
		// activities above it.
		finish();
		Intent newIntent = new Intent(this, StartPip.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(newIntent);
	}

	protected void onStop() {
		// Undoes the keep-screen-on flag added in onCreate once the activity is no longer visible.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Only the activity's own pd field is checked here.
		if (!isFinishing()) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}

		
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	/**
	 * Holds the frame overlay view; it is bound in findviewByID and receives moby from the loader
	 * tasks.
	 */
	ImageView iv_mobyImage;

}
