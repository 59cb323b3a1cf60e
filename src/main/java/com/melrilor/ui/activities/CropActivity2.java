/*
 * Crop screen driven by two intent extras: EXTRA_ID_IN_PATH names the image loaded into the
 * CustomCropView, and EXTRA_ID_OUT_PATH names where the selection is written. Confirming saves the
 * view's subset bitmap to the output path and returns RESULT_OK with that path under the same key.
 * Cancel returns RESULT_CANCELED. A missing or empty path closes the screen at once with no result
 * set.
 */
package com.melrilor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.android.smbrowser52.R;
import com.huohou.media.BitmapUtils;
import com.huohou.media.SystemUiHelper;
import com.melrilor.ui.components.CustomCropView;
import com.melrilor.util.ViewUtils;

public class CropActivity2 extends BaseActivity 
{
	private static final String TAG = CropActivity2.class.getSimpleName();
	
	private CustomCropView cropView = null;
	private String inputPath;
	private String outputPath;
	@Override
	protected final String getPageName()
	{
		return TAG;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The extra window tweak applies only on devices where SystemUiHelper reports a smart bar,
		// and it comes before setContentView as Android requires.
		if(SystemUiHelper.hasSmartBar())
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			SystemUiHelper.hideNavigationBar(getWindow().getDecorView());
		}
		setContentView(R.layout.crop_activity);
		
		Intent intent = getIntent();
		if(intent != null)
		{
			inputPath = intent.getStringExtra("EXTRA_ID_IN_PATH");
			outputPath = intent.getStringExtra("EXTRA_ID_OUT_PATH");
		}
		if(TextUtils.isEmpty(inputPath) || TextUtils.isEmpty(outputPath))
		{
			finish();
			return;
		}
		
		cropView = (CustomCropView)findViewById(R.id.cropview);
		cropView.setBitMapUri(Uri.parse(inputPath));
		
		View startSelect = findViewById(R.id.cropselect);
		startSelect.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				// Saving happens on the click before setResult and finish, so the returned path is
				// written by the time the result is sent.
				BitmapUtils.saveBitmap(cropView.getSubsetBitmap(), outputPath);
				Intent outIntent = new Intent();
				outIntent.putExtra("EXTRA_ID_OUT_PATH", outputPath);
				setResult(Activity.RESULT_OK, outIntent);
				finish();
			}
		});
		// Only the single-select button is shown; the page-select and crop-all controls are hidden
		// on this screen.
		ViewUtils.show(startSelect);
		ViewUtils.hide(findViewById(R.id.cropselectpage));
		ViewUtils.hide(findViewById(R.id.cropall));
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}
}
