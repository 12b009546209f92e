/*
 * Shows a grid of picture-in-picture frame thumbnails and returns the chosen frame to the calling
 * activity. onCreate fills frameList from three sources, in this order: bundled assets, frame
 * folders already saved under the app's files directory, then names reported by GetFreams through
 * onFrameLoaded. Grid positions therefore match list indexes, and indexes below assetData.length
 * are asset frames. Picking an available frame, a finished download, back and close each try to
 * show the interstitial first, then finish either at once when no ad is loaded or in the ad's
 * onAdClosed. Unavailable frames are handed to DownloadPIPFrame, with this activity as its
 * FrameDownloadListener.
 */
package com.pelverio.pipcameraeffects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pelverio.pipcameraeffects.Interface.FrameDataLoaded;
import com.pelverio.pipcameraeffects.Interface.FrameDownloadListener;
import com.pelverio.pipcameraeffects.adapter.PIPFrameAdapter;
import com.pelverio.pipcameraeffects.datafromserver.DownloadPIPFrame;
import com.pelverio.pipcameraeffects.datafromserver.GetFreams;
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

public class PIPGridAcivity extends Activity implements FrameDataLoaded,FrameDownloadListener {

	GridView pipgridview;
	PIPFrameAdapter adapter;
	/**
	 * Order matters: asset entries first, then local folders, then remote entries, and
	 * itemClickOnGrid relies on that order through assetData.length.
	 */
	ArrayList<FrameModel>frameList=new ArrayList<FrameModel>();

	int pos=0;
	ImageLoader imgLoader;
	/**
	 * After getAssetPIPName runs, this holds rewritten asset paths, and its length is the number
	 * of asset entries at the front of frameList.
	 */
	String[] assetData;
	private InterstitialAd iad;
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_img_grid); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The interstitial starts loading here so that it may already be loaded when the user
		// picks a frame or leaves.
		iad = new InterstitialAd(PIPGridAcivity.this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		iad.loadAd(interstitialRequest);
		
		
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.loadAd(adRequest);
		
		// findById must run before setAdapter because it assigns pipgridview. getAssetPIPName must
		// run before the local scan so asset entries stay at the front of the list.
		findById();
		getAssetPIPName();
		File root=new File(getFilesDir()+"/pipandroid");

		if(!root.exists())
		{
			root.mkdirs();
		}
		// Each subfolder is treated as one saved frame whose thumb.png is shown, and it is marked
		// available. listFiles can return null, which the next check covers.
		File[] localList=root.listFiles();


		if(localList!=null)
		for(File f:localList)
		{
			frameList.add(new FrameModel("file://"+f.getAbsolutePath()+"/thumb.png",true));
		}

		new GetFreams(PIPGridAcivity.this,pos).execute();

		initImageLoader();

		adapter=new PIPFrameAdapter(PIPGridAcivity.this, frameList, imgLoader);

		pipgridview.setAdapter(adapter);

	}

	void getAssetPIPName()
	{
		try {
			assetData=getAssets().list("pip_thumbs");
		} catch (IOException e) {

			e.printStackTrace();
		}
		for(int i=0;i<assetData.length;i++)
		{

			// Original asset names are discarded and replaced by index-based paths. With three
			// assets the paths become pip_thumbs/0.png, 1.png and 2.png, so an asset's list index
			// is also its file number.
			assetData[i]="pip_thumbs/"+i+".png";
			frameList.add(new FrameModel("assets://"+assetData[i],true));
		}
	}


	private void initImageLoader() {

		// RGB_565 stores each pixel in two bytes. Images fade in over 400 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		imgLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();

		imgLoader.init(config);
	}


	/**
	 * Rounds dp times screen density, e.g. 10 dp at density 1.5 gives 15 px.
	 */
	public int dpToPx(int dp) {
		float density = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		return Math.round(dp * density);
	}
	void findById()
	{
		pipgridview=(GridView)findViewById(R.id.PipGrid);
		TextView txt_frame_title=(TextView)findViewById(R.id.txt_frame_title);
		txt_frame_title.setText("PIP Frame");
		Button btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		
		
		Button closepopup=(Button)findViewById(R.id.btnClose);
		closepopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Closing sets no result, either here or in onAdClosed, so the caller gets no
				// frame.
				if (iad.isLoaded()) {
					iad.show();
				} else {
					PIPGridAcivity.this.finish();
				}
				iad.setAdListener(new AdListener() {
					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}

					@Override
					public void onAdClosed() {
						PIPGridAcivity.this.finish();
					}
				});
						
							
			
			}
		});
	}

	protected void onPause() {
		
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (iad.isLoaded()) {
					iad.show();
				} else {
					finish();
				}
				iad.setAdListener(new AdListener() {
					@Override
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
	
	protected void onStop() 
	{
		
		// Clears the keep-screen-on flag that onCreate set.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		
		System.gc();

		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (imgLoader != null) 
		{
			// Both image caches are emptied when the screen is destroyed, so thumbnails are loaded
			// again on the next visit.
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
		super.onDestroy();
	}

	@Override
	public void onFrameLoaded(String[] framNames) {

		// A server name is skipped when any listed path's parent folder has that name. For
		// example, a local ".../pipandroid/f3/thumb.png" has parent "f3", so a server name "f3"
		// adds nothing. isAdd is reset on each mismatch, but the break keeps it true after a
		// match.
		Boolean isAdd=false;
		for(int i=0;i<framNames.length;i++)
		{
			for(FrameModel item:frameList)
			{
				File file=new File(item.FramePath);
				if(file.getParentFile().getName().equals(framNames[i]))
				{
					isAdd=true;
					break;
				}
				else
				{
					isAdd=false;
				}
			}
			if(!isAdd)
			{
				String thumbPath="http://frames.example/a_pip/pipandroid/"+framNames[i]+"/thumb.png";
				// Remote entries are marked unavailable, so tapping one starts a download instead
				// of returning it.
				frameList.add(new FrameModel(thumbPath,false));

			}
		}

		adapter.notifyData(frameList);


	}

	@Override
	public void isOnline(boolean isAvailble) {


	}



	@Override
	public void onDownloadCompleted(String destPath) {



		if (iad.isLoaded()) {
					iad.show();
				} else {
				
				Intent it=new Intent();
				// The downloaded folder is returned under the same "dirPath" key that local picks
				// use, so the caller can treat both alike.
				it.putExtra("dirPath", destPath);
				setResult(RESULT_OK,it);
				finish();	
				}
				iad.setAdListener(new AdListener() {
					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}

					@Override
					public void onAdClosed() {
						Intent it=new Intent();
				it.putExtra("dirPath", destPath);
				setResult(RESULT_OK,it);
				finish();
						
					}
				});
	}



	@Override
	public void onDownloadStarted(String srcLink) {


	}



	@Override
	public void onDownloadInterrupted() {

	}
	public void itemClickOnGrid(final int position)
	{
	
		final FrameModel item=frameList.get(position);
		final File f=new File(item.FramePath.replace("file://", ""));
		if(item.IsAvailable)
		{
				if (iad.isLoaded()) {
					iad.show();
				} else {
				Intent it=new Intent();
				// asset frames are added to the list before local ones
				if(position<assetData.length)
				{
					// position doubles as the asset file number, because getAssetPIPName renamed
					// each asset to its index.
					it.putExtra("fromAsset", true);
					it.putExtra("position", position);
				}
				else
				{
					it.putExtra("dirPath", f.getParentFile().getAbsolutePath());
				}
				setResult(RESULT_OK,it);
				finish();	
				}
				iad.setAdListener(new AdListener() {
					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}

					@Override
					public void onAdClosed() {
						Intent it=new Intent();
				if(position<assetData.length)
				{
					it.putExtra("fromAsset", true);
					it.putExtra("position", position);
				}
				else
				{
					it.putExtra("dirPath", f.getParentFile().getAbsolutePath());
				}
				setResult(RESULT_OK,it);
				finish();
						
					}
				});
			
			

		}
		else
		{
			
			// Removing "/thumb.png" from the thumbnail URL gives the frame folder URL.
			// "pipandroid" is the same folder name that onCreate scans for saved frames.
			new DownloadPIPFrame(PIPGridAcivity.this, item.FramePath.replace("/thumb.png", ""), "pipandroid").execute();
		}
		
		
	}
	@Override
	public void isInternetNotAvailable() {
		
	}



}
