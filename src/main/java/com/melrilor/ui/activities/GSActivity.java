/*
 * Lets the user draw a gesture on an overlay and matches it against the gesture library stored in
 * the app's private "gestures" file. If the best match has a URL starting with "http" in the
 * "sites" section of the site store, that URL goes back to the calling activity. onCreate loads
 * the library, and onGesturePerformed recognizes the gesture and looks up its URL. onGsSetClick
 * opens GesturePreferences; when that screen returns RESULT_OK, onActivityResult reloads the site
 * store and the library so that later gestures see the edits.
 */
package com.melrilor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.huohou.media.SystemUiHelper;
import com.melrilor.util.AppUtils;
import com.melrilor.util.IniConfig;
import com.melrilor.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class GSActivity extends BaseActivity implements OnGesturePerformedListener {

	private static final String logTag = GSActivity.class.getSimpleName();
	/**
	 * Request code for the preferences screen; onActivityResult reloads only when this code
	 * returns with RESULT_OK.
	 */
	private static int gestureRequestCode = 0;
	GestureLibrary gestureLibrary;
	/**
	 * Created on the first match that scores above 1.0, so onActivityResult has nothing to reload
	 * before then.
	 */
	private IniConfig siteStore = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SystemUiHelper.hasSmartBar()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			SystemUiHelper.hideNavigationBar(getWindow().getDecorView());
		}
		setContentView(R.layout.gs_activity);

		GestureOverlayView overlay = (GestureOverlayView) findViewById(R.id.gestures);
		final int color = getResources().getColor(R.color.h_blue_light);
		overlay.setGestureColor(color);
		overlay.setUncertainGestureColor(color);
		overlay.addOnGesturePerformedListener(this);

		gestureLibrary = GestureLibraries.fromPrivateFile(this, "gestures");
		// Without a loadable gestures file there is nothing to match against, so the activity
		// closes.
		if (!gestureLibrary.load()) {
			finish();
		}
	}
	
	@Override
	protected final String getPageName() {
		return logTag;
	}

	public void onGsSetClick(View v) {
		startActivityForResult(new Intent(this, GesturePreferences.class), gestureRequestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == gestureRequestCode) {
			// Gestures or their URLs may have been edited; reload both
			if(siteStore != null && siteStore.filePath != null){
				try {
					siteStore.load(siteStore.filePath);
				} catch (IOException e) {
					Logger.logThrowable(e);				
				}
			}
			gestureLibrary.load();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		final String functionName = "onGesturePerformed";
		Logger.logWithTag(logTag, functionName);
		if (predictions.size() > 0) {
			// recognize returns predictions ordered best first, so index 0 is the top match.
			Prediction prediction = predictions.get(0);
			Logger.logWithTag(logTag, "onGesturePerformed SIZE>0");
			// We want at least some confidence in the result
			if (prediction.score > 1.0) {
				try {
					if(siteStore == null)
						siteStore = new IniConfig(this);
				} catch (IOException e) {
					Logger.logThrowableWithTag(logTag, e);
				}
				// A failure to open the store was only logged above, so the gesture is dropped
				// here.
				if (siteStore == null)
					return;
				String url = siteStore.getValue("sites", prediction.name);
				if (url != null) {
					// A mapped URL that does not start with "http" is ignored without a toast; the
					// toast appears only when no URL is mapped.
					if (url.startsWith("http")) {
						Intent i = new Intent();
						i.putExtra("EXTRA_ID_NEW_TAB", false);
						i.putExtra("EXTRA_ID_URL", url);
						// When this activity is embedded in a parent, it is the parent's result
						// that reaches the caller, so the result is set there.
						if(getParent() != null){
							getParent().setResult(Activity.RESULT_OK, i);
						} else {
							setResult(Activity.RESULT_OK, i);
						}
						finish();
						AppUtils.updateExpForTab(4, RESULT_OK);

					}
				} else {
					Toast.makeText(this, getString(R.string.gs_nogood), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
