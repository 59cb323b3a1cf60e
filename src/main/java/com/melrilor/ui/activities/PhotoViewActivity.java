/*
 * Shows one image from the intent that started the activity or reached it later. A URL extra is
 * loaded through ImageLoader; otherwise a local file path extra is shown if that file exists.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.smbrowser52.R;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.ImageLoader.DisplayListener;

import java.io.File;

public class PhotoViewActivity extends BaseActivity {

	private static final String TAG = PhotoViewActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view_activity);
		loadIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected final String getPageName(){
		return TAG;
	} 
	
	private void loadIntent(Intent intent) {
		if (intent != null) {
			final ImageView imageView = (ImageView) findViewById(R.id.iv_photo);
			String url = intent.getStringExtra("EXTRA_ID_URL");
			String path = intent.getStringExtra("EXTRA_ID_FULLPATH");
			// Once both extras are removed, a later loadIntent on this same intent object finds
			// neither of them and leaves the view unchanged.
			intent.removeExtra("EXTRA_ID_URL");
			intent.removeExtra("EXTRA_ID_FULLPATH");
			if (!TextUtils.isEmpty(url)) {
				// The URL wins over the path when both are given; the bitmap is set only in
				// onLoadComplete, and a failed load leaves the view as it was.
				ImageLoader.getInstance(this).displayImage(url, null, imageView, 0, -1, new DisplayListener() {
					
					@Override
					public void onLoadFailed(View view) {
					}
					
					@Override
					public void onLoadComplete(View view, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
			} else if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				// A missing file is skipped silently, and the view keeps whatever it showed
				// before.
				if (file.exists()) {
					imageView.setImageURI(Uri.fromFile(file));
				}
			}
		}
	}
}
