/*
 * Lists the JPEG images saved in the app-named folder on external storage and opens one in
 * ShareImageActivity when chosen. onCreate sets up ads, views and the image loader, then
 * loadPipImage reads the folder off the main thread and builds the grid adapter when done.
 * callIntent starts ShareImageActivity for a result, showing the interstitial first when one is
 * loaded. When that activity returns RESULT_OK, the returned position is removed from the adapter.
 */
package com.pelverio.pipcameraeffects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import com.pelverio.pipcameraeffects.adapter.MyPIPGallaryAdapter;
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

public class MyPipActivity extends Activity {

	/**
	 * Filled by loadPipImage in the background and handed to the adapter in onPostExecute.
	 */
	ArrayList<String> imgList;
	Button btnBack;
	GridView gdImageList;
	MyPIPGallaryAdapter imageadapter;
	ImageLoader imgLoader;
	private InterstitialAd iad;
	/**
	 * Tells ShareImageActivity whether an interstitial was shown before it opened.
	 */
	boolean isAddShow=false;
	/**
	 * Request code for ShareImageActivity, checked in onActivityResult.
	 */
	public static final int RESULT_FROM_DELETE_PIP=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pip);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		iad.loadAd(interstitialRequest);

		AdRequest adRequest = new AdRequest.Builder().build();
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);

		findById();		
		// The loader must be initialised before loadPipImage builds the adapter with it.
		initImageLoader();
		
		new loadPipImage().execute();
		
		

	}
	
	/**
	 * Opens the image at ImagePath and passes position so that a deletion can be reflected in the
	 * grid on return.
	 */
	public void callIntent(final int position, final String ImagePath) {

		if (iad.isLoaded()) {
			iad.show();
			isAddShow = true;
		} else {
			isAddShow = false;
			
			Intent intent=new Intent(getApplicationContext(),ShareImageActivity.class);
			intent.putExtra("ImagePath",ImagePath);
			intent.putExtra("position",position);
			intent.putExtra("isAddShow",isAddShow);
			startActivityForResult(intent, RESULT_FROM_DELETE_PIP);
		}

		iad.setAdListener(new AdListener() {
			public void onAdOpened() {
				super.onAdOpened();				
			}

			@Override
			public void onAdClosed() {
				
				// Here isAddShow is still true from the show branch, so ShareImageActivity is told
				// an ad was shown; the flag is reset afterwards.
				Intent intent=new Intent(getApplicationContext(),ShareImageActivity.class);
				intent.putExtra("ImagePath",ImagePath);
				intent.putExtra("position",position);
				intent.putExtra("isAddShow",isAddShow);
				startActivityForResult(intent, RESULT_FROM_DELETE_PIP);
				isAddShow=false;
			}

		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; any other result code leaves the grid unchanged.
		if(resultCode==RESULT_OK)
		{
			switch (requestCode) {
			case RESULT_FROM_DELETE_PIP:
				// The position extra returned by ShareImageActivity, defaulting to 0 if absent,
				// selects the grid item to remove.
				int pos=data.getIntExtra("position", 0);
				
				imageadapter.remove(pos);
				
				isAddShow = false;
				break;
				
			default:
				break;
			}
		}
		
	}

	private void initImageLoader() {
		Log.d("test", "init image loader");
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);

	}

	/**
	 * Ends this screen and reopens StartPip; CLEAR_TOP removes activities above an existing
	 * StartPip instance in the task.
	 */
	@Override
	public void onBackPressed() {
		finish();
		Intent newIntent = new Intent(this, StartPip.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(newIntent);
	}

	



	void findById() {
		gdImageList = (GridView) findViewById(R.id.gdImageList);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyPipActivity.this.onBackPressed();
			}
		});
	}
	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(imgLoader != null)
		{
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
		
		super.onDestroy();
	}

	/**
	 * Reads the saved images off the main thread behind a non-cancelable progress dialog.
	 */
	class loadPipImage extends AsyncTask<Void, Void, Boolean> {
		Cursor ecursor = null;
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			// Skips the dialog if the activity is already finishing, which is why onPostExecute
			// checks for null before dismissing.
			if (!isFinishing()) {
				pd = new ProgressDialog(MyPipActivity.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// The folder is the external storage root plus the app_name string.
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(R.string.app_name);

			imgList = new ArrayList<String>();

			File directory = new File(path);
			if (directory.exists()) {

				String[] FileList = directory.list();
				if (FileList != null) {
					for (String file : FileList) {
						File imageFile = new File(directory.getPath() + "/" + file);
						// Keeps names ending in jpg, in whatever order File.list returns them.
						if (imageFile.getName().endsWith("jpg")) {
							imgList.add(imageFile.getPath());
						}
					}
				}
			}
			// Always returns true; an absent or unreadable folder just yields an empty list.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// Built here so the adapter gets the finished list; the grid stays empty until then.
			imageadapter = new MyPIPGallaryAdapter(MyPipActivity.this, imgList,imgLoader);
			gdImageList.setAdapter(imageadapter);
		}
	}
}
