/*
 * Downloads one frame's files from a folder URL into getFilesDir()/dirName/<last path segment>,
 * choosing the file set by dirName. "pipandroid" fetches moby.png, thumb.png, an_layout.json and
 * mask.png, while "magazine" fetches moby.png, thumb.jpg and an_layout.json. Connectivity is read
 * once in the constructor, and a blocking dialog shows while doInBackground copies the files in
 * order. onPostExecute calls the listener according to the available flag before closing the
 * dialog.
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
public class DownloadNotificationFrame extends AsyncTask<Void, Void, String> {

	Activity activity;
	boolean available;
	FrameDownloadListener mListener;
	String folderPath;	
	String dirName;
	public DownloadNotificationFrame(Activity activity,String path,String folder){
		// Runs after field initializers, so policy is set; it permits all StrictMode-restricted
		// operations on the constructing thread.
		StrictMode.setThreadPolicy(policy);
		this.activity = activity;		
		// Snapshot taken at construction; a later network change is not re-checked before
		// downloading.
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
		pd = ProgressDialog.show(activity, "Please wait ...","Downloading Image ...", true);
		pd.setCancelable(false);
		pd.show();
		super.onPreExecute();
	}
	String[] imageUrls;
	String[] opPaths;
	@Override
	protected String doInBackground(Void... params) {
		// Looper.prepare throws on a thread that already has one, and AsyncTask threads are
		// pooled.
		if (Looper.myLooper() == null)
			Looper.prepare();
		if (available) {
			if(dirName.equals("pipandroid"))
			{
				imageUrls = new String[]{
						folderPath + "/moby.png",
						folderPath + "/thumb.png",
						folderPath + "/an_layout.json",
						folderPath + "/mask.png",
						};	
			}else if(dirName.equals("magazine"))
			{
				imageUrls = new String[]{
						folderPath + "/moby.png",
						folderPath + "/thumb.jpg",	
						folderPath + "/an_layout.json"
						};	
			}
			
			File f = new File(folderPath);
			String subFolder = f.getName();
			String dirPath = activity.getFilesDir()  + "/"+dirName+"/"+subFolder;
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Must take the same branch as the URL list above so each opPaths[i] receives
			// imageUrls[i].
			if(dirName.equals("pipandroid"))
			{
				opPaths = new String[]{
						dirPath + "/moby.png",
						dirPath + "/thumb.png",
						dirPath + "/an_layout.json",
						dirPath + "/mask.png"
				};
			}else if(dirName.equals("magazine"))
			{
				opPaths = new String[]{
						dirPath + "/moby.png",
						dirPath + "/thumb.jpg",
						dirPath + "/an_layout.json",
				};
			}
			
			
			// For example, "pipandroid" gives total 4, and the loop copies mask.png last.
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
					// Copies in 1024-byte chunks until read returns -1, writing only the count
					// bytes read.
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
	protected void onPostExecute(String mresult) {
		super.onPostExecute(mresult);

		
		// mresult is dirPath whenever the task started online, even after a failed file.
		if(available)
			mListener.onDownloadCompleted(mresult);
		else
			mListener.isInternetNotAvailable();
		pd.dismiss();
	}
}
