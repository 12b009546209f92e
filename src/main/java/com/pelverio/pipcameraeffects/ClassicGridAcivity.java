/*
 * Shows a grid of magazine frames drawn from three sources and returns the chosen one to the
 * calling activity as a result. onCreate first adds bundled asset thumbnails, then frames already
 * stored under the app's files directory, then starts GetClassicFrames, whose onFrameLoaded
 * callback appends server frames not yet present as unavailable entries. A tap on an available
 * frame ends the activity with either an asset position or a local directory path. A tap on an
 * unavailable one starts DownloadClassicFrame, whose onDownloadCompleted returns the new directory
 * path. Each exit first shows the interstitial ad when one is loaded and repeats the same exit
 * when the ad closes.
 */
package com.pelverio.pipcameraeffects;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pelverio.pipcameraeffects.Interface.FrameDataLoaded;
import com.pelverio.pipcameraeffects.Interface.FrameDownloadListener;
import com.pelverio.pipcameraeffects.adapter.MagazineImageAdapter;
import com.pelverio.pipcameraeffects.datafromserver.DownloadClassicFrame;
import com.pelverio.pipcameraeffects.datafromserver.GetClassicFrames;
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
import java.io.IOException;
import java.util.ArrayList;

public class ClassicGridAcivity extends Activity implements FrameDataLoaded,
		FrameDownloadListener {
	
	/**
	 * Shared by the adapter and the click handler; asset entries are added first, so a grid
	 * position below the asset count identifies an asset frame.
	 */
	ArrayList<FrameModel> frameList = new ArrayList<FrameModel>();
	
	MagazineImageAdapter adapter;
	GridView pipgridview;
	private InterstitialAd iad;
	ImageLoader imgLoader;
	/**
	 * Asset thumbnail paths, each prefixed with the asset folder name once getAssetMagazineName
	 * has run; its length marks where asset entries end in frameList.
	 */
	String[] magazineAssetData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_img_grid);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		iad.loadAd(interstitialRequest);

		AdRequest adRequest = new AdRequest.Builder().build();
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);

		findById();
		
		// Must run before local and server frames are added so that asset frames occupy the lowest
		// positions in frameList.
		getAssetMagazineName();
		
		File root = new File(getFilesDir() + "/magazine");
		
		if (!root.exists()) {
			root.mkdirs();
		}
		
		// Each entry is treated as one downloaded frame whose thumbnail is thumb.jpg inside it;
		// listFiles returns null when the directory can't be read, hence the check.
		File[] localList = root.listFiles();
		
		if (localList != null) {
			for (File path : localList) {
				frameList.add(new FrameModel("file://"+path.getAbsolutePath()+"/thumb.jpg",true));
			}
		}
		

		// Server results come back through onFrameLoaded, which relies on the adapter created
		// below.
		new GetClassicFrames(this).execute();

		initImageLoader();
		
		adapter = new MagazineImageAdapter(ClassicGridAcivity.this, frameList,
				imgLoader);
		pipgridview.setAdapter(adapter);
		

	}
	
	void getAssetMagazineName()
	{
		try {
			magazineAssetData = getAssets().list("Magazine_thumb");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for (int i = 0; i < magazineAssetData.length; i++) {
			magazineAssetData[i] = "Magazine_thumb/" + magazineAssetData[i];
			
			frameList.add(new FrameModel("assets://"+magazineAssetData[i],true));
		}
	}

	private void initImageLoader() {

		// Caches decoded thumbnails in memory and on disc, uses RGB_565 to halve bitmap memory
		// compared with ARGB_8888, and fades each image in over 400 ms.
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
	 * Converts density-independent pixels to physical pixels; for example 10 dp at density 1.5
	 * gives Math.round(15.0) = 15.
	 */
	public int dpToPx(int dp) {
		Resources myResources = getApplicationContext().getResources();
		DisplayMetrics metrics = myResources.getDisplayMetrics();
		float density = metrics.density;
		return Math.round(dp * density);
	}

	void findById() {

		pipgridview = (GridView) findViewById(R.id.PipGrid);

		TextView header = (TextView) findViewById(R.id.txt_frame_title);
		header.setText("Magazine Frame");

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ClassicGridAcivity.this.onBackPressed();
			}
		});

		Button closepopup = (Button) findViewById(R.id.btnClose);
		closepopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Shows the interstitial if ready, otherwise closes at once; the listener set next
				// closes the activity after the ad is dismissed.
				if (iad.isLoaded()) {
					iad.show();
				} else {
					finish();
				}

				iad.setAdListener(new AdListener() {
					public void onAdOpened() {
						super.onAdOpened();
					}

					@Override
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
	 * Back does not call super; it either shows the ad and finishes once the ad closes, or
	 * finishes directly.
	 */
	@Override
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

			@Override
			public void onAdClosed() {
				finish();
			}

		});

		System.gc();
	}


	@Override
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(imgLoader != null)
		{
			// Clears the image loader's disc and memory caches when the activity is destroyed.
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
		super.onDestroy();
	}

	/**
	 * Handles a grid tap, where position is an index into frameList.
	 */
	public void itemClickOnGrid(final int position) {
		
		FrameModel item = frameList.get(position);
		
		final File f=new File(item.FramePath.replace("file://", ""));
		
		if(item.IsAvailable)
		{
			if (iad.isLoaded()) {
				iad.show();
			} else {
				Intent it = new Intent();
				
				// asset frames come first in the list
				if (position < magazineAssetData.length) {
					it.putExtra("fromAsset", true);
					it.putExtra("position", position);

				} else {
					// Example: with 3 asset entries, position 4 is a local frame and the result
					// carries its folder under files/magazine.
					it.putExtra("dirPath", f.getParentFile().getAbsolutePath());
				}
				setResult(Activity.RESULT_OK, it);
				finish();
			}

			// The listener builds the same result again, because the shown ad took the place of
			// finishing right away.
			iad.setAdListener(new AdListener() {
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {

					Intent it = new Intent();
					if (position < magazineAssetData.length) {
						it.putExtra("fromAsset", true);
						it.putExtra("position", position);
					} else {
						it.putExtra("dirPath",
								f.getParentFile().getAbsolutePath());
					}
					setResult(Activity.RESULT_OK, it);
					finish();
				}

			});
		}
		else
		{
			// Unavailable entries hold a server thumbnail URL; removing /thumb.jpg gives the frame
			// folder to download, and completion arrives in onDownloadCompleted.
			new DownloadClassicFrame(this, item.FramePath
					.replace("/thumb.jpg", ""), "magazine").execute();
		}
	}

	@Override
	public void onFrameLoaded(String[] framNames) {
		
		Boolean isAdd=false;
		
		// For each server frame name, scans frameList for an entry whose parent folder has that
		// name; the inner loop stops on a match, so isAdd ends true only when one is found. Asset
		// entries have the parent Magazine_thumb.
		for (int i = 0; i < framNames.length; i++) {
			
			for (FrameModel item : frameList) {
				File file=new File(item.FramePath);
				if(file.getParentFile().getName().equals(framNames[i]))
				{
					isAdd = true;
					break;
				}
				else
				{
					isAdd = false;
				}
			}
			
			if(!isAdd)
			{
				// Server frames not yet on the device are added with IsAvailable false, so a tap
				// on them downloads them.
				String thumbPath="http://www.frames-host.example/a_pip/magazine/"+framNames[i]+"/thumb.jpg";
				frameList.add(new FrameModel(thumbPath,false));
			}
		}
		// Refreshes the grid with the extended list.
		adapter.notifyData(frameList);
	}

	@Override
	public void isOnline(boolean isAvailble) {

	}

	@Override
	public void onDownloadStarted(String srcLink) {

	}

	@Override
	public void onDownloadCompleted(final String destPath) {

		if (iad.isLoaded()) {
			iad.show();
		} else {
			Intent it = new Intent();
			it.putExtra("dirPath",destPath);
			setResult(Activity.RESULT_OK, it);
			finish();
		}

		iad.setAdListener(new AdListener() {
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdClosed() {
				Intent it = new Intent();
				it.putExtra("dirPath", destPath);
				setResult(Activity.RESULT_OK, it);
				finish();
			}

		});
	}

	@Override
	public void isInternetNotAvailable() {

	}

	@Override
	public void onDownloadInterrupted() {

	}

}
