/*
 * Downloads the four files of one frame (moby.png, thumb.png, an_layout.json, mask.png) from a
 * folder URL into getFilesDir()/dirName/<last segment of the URL>. The constructor records
 * connectivity and casts the activity to FrameDownloadListener. A non-cancelable dialog covers the
 * copy in doInBackground, and onPostExecute picks onDownloadCompleted or isInternetNotAvailable
 * from the available flag, then dismisses the dialog.
 */
package com.pelverio.pipcameraeffects.datafromserver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.pelverio.pipcameraeffects.Interface.FrameDownloadListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DownloadPIPFrame extends AsyncTask<Void, Void, String> {

	Activity activity;
	boolean available;
	FrameDownloadListener mListener;
	String folderPath;	
	String dirName;
	public DownloadPIPFrame(Activity activity,String path,String folder){
		// policy is a field initializer and so is built before this line; permitAll lifts
		// StrictMode checks on this thread.
		StrictMode.setThreadPolicy(policy);
		this.activity = activity;		
		available = isNetworkAvailable();
		mListener = (FrameDownloadListener)activity;
		this.folderPath = path;
		dirName = folder;
	}
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		}
		return ni.isConnected();
	}
	ProgressDialog pd;
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	@Override
	protected void onPreExecute() {
		// Indeterminate dialog, made non-cancelable so it stays until onPostExecute dismisses it.
		pd = ProgressDialog.show(activity, "Please wait ...","Downloading Image ...", true);
		pd.setCancelable(false);
		pd.show();
		super.onPreExecute();
	}
	String[] imageUrls;
	@Override
	protected String doInBackground(Void... params) {
		// Skips Looper.prepare on a reused worker thread that already has a looper, where the call
		// would throw.
		if (Looper.myLooper() == null)
			Looper.prepare();
		if (available) {
			imageUrls = new String[]{
					folderPath + "/moby.png",
					folderPath + "/thumb.png",
					folderPath + "/an_layout.json",
					folderPath + "/mask.png",
					};	
			File f = new File(folderPath);
			String subFolder = f.getName();
			// For example, a folderPath ending in "/p7" with dirName "pipandroid" gives
			// getFilesDir()/pipandroid/p7.
			String dirPath = activity.getFilesDir()  + "/"+dirName+"/"+subFolder;
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Index i here must name the local copy of imageUrls[i].
			String[] opPaths = new String[]{
					dirPath + "/moby.png",
					dirPath + "/thumb.png",
					dirPath + "/an_layout.json",
					dirPath + "/mask.png"
			};
			
			long total = imageUrls.length;
			for (int i = 0; i < total; i++) {
				try {					
					Log.d("main","input url: " + imageUrls[i]);
					URL url = new URL(imageUrls[i]);
					URLConnection conection = url.openConnection();
					conection.connect();
					InputStream input = new BufferedInputStream(url.openStream(),8192);
					
					Log.d("main","output url: " + opPaths[i]);
					OutputStream output = new FileOutputStream(opPaths[i]);
					
					byte data[] = new byte[1024];
					int count;
					// Streams in 1024-byte chunks; the final chunk can be partial, hence writing
					// only count bytes.
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
					
				} catch (Exception e) {
					Log.e("Error: ", e.getMessage());
					mListener.onDownloadInterrupted();
					available=false;
				}
			}
			
			return dirPath; 
		}
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(available)
			mListener.onDownloadCompleted(result);
		else
			mListener.isInternetNotAvailable();
		pd.dismiss();
	}
}
