/*
 * Shows a grid of frames offered by the server, leaves out those already stored under the app's
 * pipandroid and magazine folders, and takes the user from a tapped thumbnail to a photo editor.
 * onCreate scans both local folders and starts GetNotificationFrames, and onFrameLoaded filters
 * the server names into frameList for the adapter. A tap starts DownloadNotificationFrame, and
 * onDownloadCompleted keeps the frame folder in the static framePath and opens a camera-or-gallery
 * popup. onActivityResult sets ImageUtill.selectedImageUri and, after an interstitial when one is
 * loaded, opens the PIP or classic editor with framePath as dirPath.
 */
package com.pelverio.pipcameraeffects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelverio.pipcameraeffects.Interface.FrameDataLoaded;
import com.pelverio.pipcameraeffects.Interface.FrameDownloadListener;
import com.pelverio.pipcameraeffects.adapter.NotificationFrameAdapter;
import com.pelverio.pipcameraeffects.bitmapUtils.ImageUtill;
import com.pelverio.pipcameraeffects.datafromserver.DownloadNotificationFrame;
import com.pelverio.pipcameraeffects.datafromserver.GetNotificationFrames;
import com.pelverio.pipcameraeffects.model.FrameModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives server frame names through FrameDataLoaded and download progress through
 * FrameDownloadListener.
 */
public class NotificationfPIPGridAcivity extends Activity implements
		FrameDataLoaded, FrameDownloadListener {

	/**
	 * Holds only frames not yet stored locally; the adapter is given this same list, and
	 * onFrameLoaded appends to it.
	 */
	ArrayList<FrameModel> frameList = new ArrayList<FrameModel>();
	GridView pipgridview;
	NotificationFrameAdapter adapter;
	/**
	 * Passed to GetNotificationFrames; nothing in this class changes it from 0.
	 */
	int pos = 0;
	/**
	 * Request codes for startActivityForResult; PIP and classic use separate camera and gallery
	 * codes so onActivityResult can tell which editor to open.
	 */
	public static final int RESULT_FROM_PIP_CAMERA = 1, RESULT_FROM_PIP_GALLERY=2;
	Uri selectedImageUri;
	ImageLoader imgLoader;
	String[] assetData;
	/**
	 * Folder of the last completed download, written in onDownloadCompleted and read in
	 * onActivityResult once the camera or gallery returns; being static, it is shared by every
	 * instance of this activity.
	 */
	static String framePath = "";
	public static final int RESULT_FROM_CLASSIC_CAMERA = 3, RESULT_FROM_CLASSIC_GALLERY=4;
	ImageView gallery, camera;
	PopupWindow pwindo;
	/**
	 * Target file for the camera app's full-size photo, handed over as EXTRA_OUTPUT in both
	 * popups.
	 */
	public static File mFileTemp;
	private InterstitialAd iad;
	/**
	 * Thumbnails of frames already on the device, flagged true; they are used only to filter the
	 * server list in onFrameLoaded.
	 */
	ArrayList<FrameModel> pipDataList = new ArrayList<FrameModel>();
	ArrayList<FrameModel> classicDataList = new ArrayList<FrameModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_img_grid);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The interstitial is requested at start so it may be ready by the time the user presses
		// back or close or returns with an image.
		iad = new InterstitialAd(NotificationfPIPGridAcivity.this);
		iad.setAdUnitId(getString(R.string.full));

		AdRequest interstitialRequest = new AdRequest.Builder().build();
		iad.loadAd(interstitialRequest);

		AdRequest adRequest = new AdRequest.Builder().build();
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(adRequest);

		findById();
		// Uses external storage when it is mounted for writing, otherwise the app's private files
		// directory.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		}
		else {
			mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
		}
		
		File pipRoot=new File(getFilesDir()+"/pipandroid");
		if(!pipRoot.exists()){
			pipRoot.mkdirs();
		}
		// listFiles returns null on an I/O error, hence the null check.
		File[] pipFolders=pipRoot.listFiles();
		if(pipFolders!=null){
			for(File path:pipFolders){
				pipDataList.add(new FrameModel("file://"+path.getAbsolutePath()+"/thumb.png", true));
			}
		}
		
		// Magazine (classic) frames follow the same layout but keep their thumbnail as thumb.jpg.
		File magazineRoot=new File(getFilesDir()+"/magazine");
		if(!magazineRoot.exists()){
			magazineRoot.mkdirs();
		}
		File[] magazineFolders=magazineRoot.listFiles();
		if(magazineFolders!=null){
			for(File path:magazineFolders){
				classicDataList.add(new FrameModel("file://"+path.getAbsolutePath()+"/thumb.jpg", true));
			}
		}

		// Requests the list of frame names from the server; the reply is handled in onFrameLoaded.
		new GetNotificationFrames(this, pos).execute();
		initImageLoader();

		// Built with the same frameList instance, so rows appended later appear once notifyData is
		// called.
		adapter = new NotificationFrameAdapter(this, frameList, imgLoader);
		pipgridview.setAdapter(adapter);

	}

	/**
	 * Configures the shared ImageLoader singleton: memory and disk caching, RGB_565 bitmaps (2
	 * bytes per pixel instead of 4 for ARGB_8888), a 400 ms fade-in, and a weak-reference memory
	 * cache the garbage collector can empty.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/**
	 * Binds the grid and title, and wires the back and close buttons, both of which may show the
	 * interstitial before leaving.
	 */
	void findById() {
		pipgridview = (GridView) findViewById(R.id.PipGrid);
		TextView title = (TextView) findViewById(R.id.txt_frame_title);
		title.setText("Download Frame");
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		Button closepopup = (Button) findViewById(R.id.btnClose);
		closepopup.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// With a loaded ad, the activity finishes only when the listener set below sees
				// the ad closed; otherwise it finishes at once.
				if (iad.isLoaded()) {

					iad.show();
				} else {
					finish();
				}
				iad.setAdListener(new AdListener() {
					public void onAdOpened() {

						super.onAdOpened();
					}

					public void onAdClosed() {
						finish();

					}

				});
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * With a loaded ad, closing it finishes this screen and reopens StartPip; with no ad loaded,
	 * it only finishes.
	 */
	public void onBackPressed() {
		if (iad.isLoaded()) {

			iad.show();
		} else {
			finish();
		}
		iad.setAdListener(new AdListener() {
			public void onAdOpened() {

				super.onAdOpened();
			}

			public void onAdClosed() {
				finish();
				Intent in = new Intent(getApplicationContext(), StartPip.class);
				// CLEAR_TOP brings an existing StartPip forward and removes the activities above
				// it in its task.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);

			}

		});
		System.gc();

	}

	@Override
	protected void onStop() {
		// Lets the screen turn off again once the activity is hidden, undoing the flag set in
		// onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Empties both the disk and memory caches of the image loader when this screen is
		// destroyed.
		if (imgLoader != null) {
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
		// The photo chooser may still be showing when the screen finishes.
		if (pwindo != null)
			pwindo.dismiss();
		super.onDestroy();
	}

	/**
	 * Chooses the frame type by a substring of the thumbnail path and strips the thumbnail name to
	 * get the folder, e.g. …/pipandroid/f12/thumb.png becomes …/pipandroid/f12; paths containing
	 * neither keyword start no download.
	 */
	public void itemClickOnGrid(int position) {
		FrameModel item = frameList.get(position);
		if (item.FramePath.contains("pipandroid")) {
			new DownloadNotificationFrame(NotificationfPIPGridAcivity.this,
					item.FramePath.replace("/thumb.png", ""), "pipandroid")
					.execute();
		} else if (item.FramePath.contains("magazine")) {
			new DownloadNotificationFrame(NotificationfPIPGridAcivity.this,
					(item.FramePath.replace("/thumb.jpg", "")), "magazine")
					.execute();
		}

	}

	@Override
	public void onFrameLoaded(String[] framNames) {
		File localThumb, serverFrame;
		Boolean isAdd=false;
		for (int i = 0; i < framNames.length; i++) {
			// Skip frames that are already downloaded locally
			isAdd = false;
			if (framNames[i].contains("pipandroid")) {
				for (FrameModel item : pipDataList) {
					localThumb = new File(item.FramePath);
					serverFrame = new File(framNames[i]);
					if (localThumb.getParentFile().getName()
							.equals(serverFrame.getName())) {
						isAdd = true;
						break;
					} else {
						isAdd = false;
					}
				}
				if (isAdd == false) {
					String thumbPath = framNames[i] + "/thumb.png";
					frameList.add(new FrameModel(thumbPath, false));
				}
			}
			else if (framNames[i].contains("magazine")) {
				for (FrameModel item : classicDataList) {
					localThumb = new File(item.FramePath);
					serverFrame = new File(framNames[i]);
					if (localThumb.getParentFile().getName()
							.equals(serverFrame.getName())) {
						isAdd = true;
						break;
					} else {
						isAdd = false;
					}
				}
				if (isAdd == false) {
					String thumbPath = framNames[i] + "/thumb.jpg";
					frameList.add(new FrameModel(thumbPath, false));
				}
			}
		}
			
		// Hands the grown list to the adapter so the grid redraws.
		adapter.notifyData(frameList);

	}

	@Override
	public void isOnline(boolean isAvailble) {
		// Only the offline case gives feedback; being online needs no action here.
		if (!isAvailble) {
			Toast.makeText(getApplicationContext(),
					"Please connect to Internet...", Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onDownloadStarted(String srcLink) {

	}

	@Override
	public void onDownloadCompleted(String destPath) {
		// The stored folder later becomes the editor's dirPath; its keyword picks which popup and
		// therefore which request codes are used.
		framePath = destPath;
		if (framePath.contains("pipandroid")) {

			PIP_option_popup();
		} else if (framePath.contains("magazine")) {
			CLASSIC_option_popup();

		}
	}

	@Override
	public void onDownloadInterrupted() {

	}

	@Override
	public void isInternetNotAvailable() {
		Toast.makeText(getApplicationContext(),
				"Please connect to Internet...", Toast.LENGTH_LONG).show();
	}

	/**
	 * Full-screen transparent popup built from activity_main with camera and gallery buttons; it
	 * is focusable and kept in pwindo so onDestroy can dismiss it.
	 */
	protected void PIP_option_popup() {
		// We need to get the instance of the LayoutInflater
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View viewCameraAction = inflater.inflate(R.layout.activity_main, null);
		pwindo = new PopupWindow(viewCameraAction,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pwindo.setContentView(viewCameraAction);
		pwindo.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pwindo.setOutsideTouchable(true);
		pwindo.showAtLocation(pipgridview, Gravity.CENTER, 0, 0);
		camera = (ImageView) viewCameraAction.findViewById(R.id.btnCamera);
		camera.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				try {

					// Waits 500 ms on the UI thread before starting the camera.
					Thread.sleep(500);

				} catch (InterruptedException e) {

					e.printStackTrace();

				}

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Because the photo goes to mFileTemp, the camera branch of onActivityResult does
				// not read the returned Intent.
				Uri photoURI = Uri.fromFile(mFileTemp);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				startActivityForResult(intent, RESULT_FROM_PIP_CAMERA);

			}
		});

		gallery = (ImageView) viewCameraAction.findViewById(R.id.btnGallery);
		gallery.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent photoPickerIntent = new Intent(
						Intent.ACTION_PICK);
				// Any image type; the picked image's Uri comes back through data.getData() in
				// onActivityResult.
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent,
						RESULT_FROM_PIP_GALLERY);

			}
		});
	}

	/**
	 * Same popup as PIP_option_popup, but its results carry the classic request codes and so lead
	 * to Classic_photo_Activity.
	 */
	protected void CLASSIC_option_popup() {
		// We need to get the instance of the LayoutInflater
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View viewCameraAction = inflater.inflate(R.layout.activity_main, null);
		pwindo = new PopupWindow(viewCameraAction,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pwindo.setContentView(viewCameraAction);
		pwindo.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pwindo.setOutsideTouchable(true);
		pwindo.showAtLocation(pipgridview, Gravity.CENTER, 0, 0);
		camera = (ImageView) viewCameraAction.findViewById(R.id.btnCamera);
		camera.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				try {

					Thread.sleep(500);

				} catch (InterruptedException e) {

					e.printStackTrace();

				}

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri photoURI = Uri.fromFile(mFileTemp);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				startActivityForResult(intent, RESULT_FROM_CLASSIC_CAMERA);

			}
		});

		gallery = (ImageView) viewCameraAction.findViewById(R.id.btnGallery);
		gallery.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent photoPickerIntent = new Intent(
						Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent,
						RESULT_FROM_CLASSIC_GALLERY);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks do nothing, so the popup stays and the user can choose again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_FROM_PIP_CAMERA:
				// Camera results leave ImageUtill.selectedImageUri null, while gallery results set
				// it to the picked Uri.
				ImageUtill.selectedImageUri = null;
				// The editor is started in one of two places: right away when no ad is loaded, or
				// from onAdClosed after the ad; both pass framePath as dirPath.
				if (iad.isLoaded()) {

					iad.show();
				} else {
					finish();
					Intent newIntent1 = new Intent(this,
							PIP_photo_Activity.class);
					newIntent1.putExtra("dirPath", framePath);
					startActivity(newIntent1);
				}
				iad.setAdListener(new AdListener() {
					public void onAdOpened() {

						super.onAdOpened();
					}

					public void onAdClosed() {
						finish();
						Intent newIntent1 = new Intent(
								NotificationfPIPGridAcivity.this,PIP_photo_Activity.class);
						newIntent1.putExtra("dirPath", framePath);
						startActivity(newIntent1);

					}

				});

				break;

			case RESULT_FROM_PIP_GALLERY:
				// The gallery result Intent carries the picked image's Uri.
				selectedImageUri = data.getData();
				ImageUtill.selectedImageUri = selectedImageUri;
				if (iad.isLoaded()) {

					iad.show();
				} else {
					finish();
					Intent newIntent1 = new Intent(this,
							PIP_photo_Activity.class);
					newIntent1.putExtra("dirPath", framePath);
					startActivity(newIntent1);
				}
				iad.setAdListener(new AdListener() {
					public void onAdOpened() {

						super.onAdOpened();
					}

					public void onAdClosed() {
						finish();
						Intent newIntent1 = new Intent(
								NotificationfPIPGridAcivity.this,PIP_photo_Activity.class);
						newIntent1.putExtra("dirPath", framePath);
						startActivity(newIntent1);

					}

				});
				
				break;

			// Mirrors the PIP camera case but opens Classic_photo_Activity.
			case RESULT_FROM_CLASSIC_CAMERA:
				ImageUtill.selectedImageUri = null;
				// finish() does not end this method, so the ad check and editor launch below still
				// run.
				finish();

				if (iad.isLoaded()) {

					iad.show();
				} else {
					finish();
					Intent newIntent = new Intent(this,
							Classic_photo_Activity.class);
					newIntent.putExtra("dirPath", framePath);
					startActivity(newIntent);
				}
				iad.setAdListener(new AdListener() {
					public void onAdOpened() {

						super.onAdOpened();
					}

					public void onAdClosed() {
						finish();
						Intent newIntent = new Intent(
								NotificationfPIPGridAcivity.this,
								Classic_photo_Activity.class);
						newIntent.putExtra("dirPath", framePath);
						startActivity(newIntent);


					}

				});
				break;

			case RESULT_FROM_CLASSIC_GALLERY:
				selectedImageUri = data.getData();

				finish();

				ImageUtill.selectedImageUri = selectedImageUri;

				if (iad.isLoaded()) {

					iad.show();
				} else {
					finish();
					Intent newIntent = new Intent(this,
							Classic_photo_Activity.class);
					newIntent.putExtra("dirPath", framePath);
					startActivity(newIntent);
				}
				iad.setAdListener(new AdListener() {
					public void onAdOpened() {

						super.onAdOpened();
					}

					public void onAdClosed() {
						finish();
						Intent newIntent = new Intent(
								NotificationfPIPGridAcivity.this,
								Classic_photo_Activity.class);
						newIntent.putExtra("dirPath", framePath);
						startActivity(newIntent);


					}

				});

				break;

			}
		}
	}

}
