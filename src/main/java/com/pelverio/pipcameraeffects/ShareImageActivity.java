/*
 * Shows one saved picture, decoded close to screen size, with buttons to go back, share it or
 * delete it. The file comes from the "ImagePath" extra and is kept in imageFile for the share and
 * delete buttons.
 */
package com.pelverio.pipcameraeffects;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.pelverio.pipcameraeffects.bitmapUtils.BitmapCompression;

import java.io.File;

/**
 * Shows one saved picture ("ImagePath") to share or delete; a deletion returns RESULT_OK with the
 * picture's "position" so that the gallery drops its tile.
 */
public class ShareImageActivity extends Activity {

	File imageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image);

		// The "ImagePath" extra must be present: new File(null) throws NullPointerException.
		imageFile = new File(getIntent().getStringExtra("ImagePath"));
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		((ImageView) findViewById(R.id.ivShareImage)).setImageBitmap(BitmapCompression
				.decodeFile(imageFile, metrics.heightPixels, metrics.widthPixels));

		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btnShare).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				sharingIntent.setType("image/jpg");
				// The file is shared directly from its saved path; nothing is copied.
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
				startActivity(Intent.createChooser(sharingIntent, "Share Image"));
			}
		});

		findViewById(R.id.btnDelete).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When the delete fails, no result is set, so the caller gets RESULT_CANCELED and
				// keeps the tile.
				if (imageFile.delete()) {
					Intent it = new Intent();
					// Echoes the position the caller sent, defaulting to 0.
					it.putExtra("position", getIntent().getIntExtra("position", 0));
					setResult(RESULT_OK, it);
				}
				finish();
			}
		});
	}
}
