/*
 * Fetches the notification frame list through URLsearch while a non-cancelable "Loading..." dialog
 * is shown, then closes the dialog and passes the names to the activity as FrameDataLoaded.
 */
package com.pelverio.pipcameraeffects.datafromserver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.pelverio.pipcameraeffects.Interface.FrameDataLoaded;

public class GetNotificationFrames extends AsyncTask<Void, Void, Boolean> {

	Activity ctx;
	boolean available = false;
	int pos = 0;
	String[] imageUrls;
	FrameDataLoaded loadInterface;
	

	// constructor
	public GetNotificationFrames(Activity ctx,int mPos) {
		this.ctx = ctx;
		// Connectivity snapshot used by both doInBackground and onPostExecute.
		available = isNetworkAvailable();
		loadInterface = (FrameDataLoaded) ctx;
		pos=mPos;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		}
		return ni.isConnected();
	}

	 ProgressDialog pd;
	
	 @Override
	 protected void onPreExecute() { 
	  // Non-cancelable, so the user waits for onPostExecute, which dismisses it.
	  pd = new ProgressDialog(ctx); pd.setMessage("Loading...");
	  pd.setCancelable(false);
	  pd.show();
		super.onPreExecute();
		 
	}
	
	String[] framNames;

	@Override
	public Boolean doInBackground(Void... params) {
		if (available) {
			URLsearch urlSearch = new URLsearch();
			framNames = urlSearch.get_notification_url_as_asked("a_pip");
		}
		// Always true; onPostExecute ignores it and branches on available.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		 // Dismissed before the callback, so it is gone whichever branch runs.
		 pd.dismiss();
		if (available)
			loadInterface.onFrameLoaded(framNames);
		else
			loadInterface.isOnline(available);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);

	}
}
