/*
 * Fetches frame names for category "pipandroid" at the caller's index through URLsearch off the UI
 * thread, then passes them to the activity as FrameDataLoaded.
 */
package com.pelverio.pipcameraeffects.datafromserver;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.pelverio.pipcameraeffects.Interface.FrameDataLoaded;

public class GetFreams extends AsyncTask<Void, Void, Boolean> {

	Activity ctx;
	boolean available = false;
	int pos = 0;
	String[] imageUrls;
	FrameDataLoaded loadInterface;

	// constructor
	public GetFreams(Activity ctx,int mPos) {
		this.ctx = ctx;
		available = isNetworkAvailable();
		// Throws ClassCastException here if the activity does not implement FrameDataLoaded.
		loadInterface = (FrameDataLoaded) ctx;
		// Forwarded unchanged as the third argument of get_url_as_asked.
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

	String[] framNames;

	@Override
	public Boolean doInBackground(Void... params) {
		if (available) {
			URLsearch urlSearch = new URLsearch();
			framNames = urlSearch.get_url_as_asked("a_pip", "pipandroid",pos);
		}
		// The returned value is unused; available alone decides the callback.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// framNames stays null if the task was created offline, so that case calls isOnline(false)
		// instead.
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
