// Stand-in for Google's ad service (com.google.android.gms.ads), which is not rebuilt here:
// a banner that layouts can hold and that never shows an ad, so it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is ever served, so nothing is loaded. */
	public void loadAd(AdRequest request) {
	}
}
