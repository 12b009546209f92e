/*
 * Fetches the frame name list for category "magazine" at index 0 through URLsearch on a worker
 * thread and hands it to the activity, which must implement FrameDataLoaded.
 */
package com.pelverio.pipcameraeffects.datafromserver;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.pelverio.pipcameraeffects.Interface.FrameDataLoaded;

public class GetClassicFrames extends AsyncTask<Void, Void, Boolean>{

	Activity ctx;	
	boolean available=false;
	String[] imageUrls;
	FrameDataLoaded loadInterface;
	// constructor
	public GetClassicFrames(Activity ctx) {
		this.ctx = ctx;
		// Checked once here; doInBackground and onPostExecute both rely on this value.
		available = isNetworkAvailable();
		loadInterface = (FrameDataLoaded) ctx;
	}
	
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		}
		return ni.isConnected();
	}

	String[] framNames;
	@Override
	public Boolean doInBackground(Void... params) {		
		if (available) {						
			framNames = new URLsearch().get_url_as_asked("a_pip","magazine",0);
		}
		// Always true and ignored in onPostExecute, which branches on available.
		return true;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Boolean result) {	
		// When offline, reports isOnline(false) instead of a frame list.
		if (available)
			loadInterface.onFrameLoaded(framNames);
		else
			loadInterface.isOnline(available);		
	}
	
}
