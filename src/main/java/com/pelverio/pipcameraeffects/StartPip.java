/*
 * Home screen that starts the camera or the gallery for either the PIP editor or the magazine
 * editor. The request code records both the editor and the source. onActivityResult decodes it,
 * leaves the gallery Uri in ImageUtill.selectedImageUri, or null for a camera photo, and then
 * opens the matching editor. Two more buttons open the saved pictures and the new frames directly.
 */
package com.pelverio.pipcameraeffects;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelverio.pipcameraeffects.bitmapUtils.ImageUtill;

import java.io.File;

/**
 * Home screen: opens the PIP or magazine editor with a photo from the camera or the gallery, the
 * saved pictures, and the new frames from the server.
 */
public class StartPip extends Activity implements OnClickListener {

	/**
	 * Each code fixes an editor and a source: 1 PIP camera, 2 PIP gallery, 3 magazine camera, 4
	 * magazine gallery.
	 */
	public static final int RESULT_FROM_PIP_CAMERA = 1, RESULT_FROM_PIP_GALLERY = 2;
	public static final int RESULT_FROM_MAGAZINE_CAMERA = 3, RESULT_FROM_MAGAZINE_GALLERY = 4;

	/**
	 * The camera writes here, and both editors read a camera photo from the same path.
	 */
	private File mFileTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_pip);

		// The editors read the camera's photo from this same file.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
		}

		findViewById(R.id.btnPipCamera).setOnClickListener(this);
		findViewById(R.id.btnPipGallery).setOnClickListener(this);
		findViewById(R.id.btnMagazineCamera).setOnClickListener(this);
		findViewById(R.id.btnMagazineGallery).setOnClickListener(this);
		findViewById(R.id.btnMyPip).setOnClickListener(this);
		findViewById(R.id.btnNewFrames).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPipCamera:
			takePhoto(RESULT_FROM_PIP_CAMERA);
			break;
		case R.id.btnPipGallery:
			pickPhoto(RESULT_FROM_PIP_GALLERY);
			break;
		case R.id.btnMagazineCamera:
			takePhoto(RESULT_FROM_MAGAZINE_CAMERA);
			break;
		case R.id.btnMagazineGallery:
			pickPhoto(RESULT_FROM_MAGAZINE_GALLERY);
			break;
		case R.id.btnMyPip:
			startActivity(new Intent(this, MyPipActivity.class));
			break;
		case R.id.btnNewFrames:
			startActivity(new Intent(this, NotificationfPIPGridAcivity.class));
			break;
		}
	}

	private void takePhoto(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera saves the full photo to the file, so onActivityResult does
		// not read the returned intent for camera codes.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
		startActivityForResult(intent, requestCode);
	}

	private void pickPhoto(int requestCode) {
		startActivityForResult(new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI),
				requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			// On cancel no editor opens and selectedImageUri keeps its previous value.
			return;
		}
		// A null Uri tells the editor to read the camera's temp_photo.jpg.
		boolean fromGallery = requestCode == RESULT_FROM_PIP_GALLERY
				|| requestCode == RESULT_FROM_MAGAZINE_GALLERY;
		// Set before startActivity, because the editor reads it in its onCreate; a camera result
		// must clear it, or a stale gallery Uri would win.
		ImageUtill.selectedImageUri = fromGallery ? data.getData() : null;
		// Code 4, for example, gives fromGallery true and pip false, so Classic_photo_Activity
		// opens with the gallery Uri.
		boolean pip = requestCode == RESULT_FROM_PIP_CAMERA || requestCode == RESULT_FROM_PIP_GALLERY;
		startActivity(new Intent(this, pip ? PIP_photo_Activity.class : Classic_photo_Activity.class));
	}
}
