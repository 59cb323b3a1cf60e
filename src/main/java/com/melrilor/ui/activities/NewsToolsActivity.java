/*
 * Full-screen host for a ToolsFragment, placed in the fragment_layout container on each creation;
 * the default shared preferences are stored in BrowserSession before that.
 */
package com.melrilor.ui.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.ui.view.ToolsFragment;

public class NewsToolsActivity extends FragmentActivity{

	private ToolsFragment toolsFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrowserSession.getInstance().prefs= PreferenceManager.getDefaultSharedPreferences(this);
		// Window features must be requested before setContentView, so the title is removed first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    this.setContentView(R.layout.news_tools_activity);
		if (toolsFragment == null)
			toolsFragment = ToolsFragment.newInstance();
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_layout, toolsFragment);
		// Unlike commit, this does not throw if the activity state was already saved.
		ft.commitAllowingStateLoss();
	}


}
