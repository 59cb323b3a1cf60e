package com.melrilor.ui.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.DbAdapter;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

/**
 * Adblocker WhiteList manager display and manage WhiteList
 *
 */
public class AdBlockerWhiteListActivity extends ListActivity {

	/** DB adapter */
	DbAdapter whiteListDb;

	/** Cursor */
	private Cursor cursor;

	/** Adapter */
	private SimpleCursorAdapter cursorAdapter;

	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured. Always followed by onStart().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Call parent
		super.onCreate(savedInstanceState);

		// Initialize view
		setContentView(R.layout.adblocker_whitelist_activity);

		// Set title
		setTitle(R.string.AdBlockerWhiteListActivity_Title);

		// Create adapter
		this.whiteListDb = new DbAdapter(this);

		// Open
		try {
			// An open failure is only logged, so the activity still starts.
			this.whiteListDb.open();
		} catch (Exception e) {
			Logger.logThrowable(e);
		}

		// Register context menu
		registerForContextMenu(getListView());

		// Refresh list and cursor adapter
		this.refreshList();
	}

	/**
	 * The final call you receive before your activity is destroyed. This can
	 * happen either because the activity is finishing (someone called finish()
	 * on it, or because the system is temporarily destroying this instance of
	 * the activity to save space. You can distinguish between these two
	 * scenarios with the isFinishing() method.
	 */
	@Override
	protected void onDestroy() {

		// Close DB
		this.whiteListDb.helper.close();

		// Close cursor
		this.cursor.close();

		// Call parent
		super.onDestroy();
	}

	/**
	 * Refresh list
	 */
	final void refreshList() {

		// Create cursor
		this.cursor = this.whiteListDb.queryWhitelist();
		// Each refresh creates a new cursor; onDestroy closes only the latest one, and the
		// activity manages the earlier ones.
		this.startManagingCursor(this.cursor);

		// Create adapter
		String[] from = { "url" };
		// The url column fills the row title view.
		int[] to = { R.id.AdBlockerWhiteListRow_Title };
		this.cursorAdapter = new SimpleCursorAdapter(this,
				R.layout.adblocker_whitelist_row, this.cursor, from, to);
		this.setListAdapter(this.cursorAdapter);

		// Animation
		AnimationSet animationSet = new AnimationSet(true);

		Animation anim;
		anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(100);
		animationSet.addAnimation(anim);

		// Each row slides down from one row height above its place while it fades in.
		anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(100);
		animationSet.addAnimation(anim);

		// A 0.5 delay starts each row half an animation (50 ms) after the previous one.
		LayoutAnimationController controller = new LayoutAnimationController(
				animationSet, 0.5f);
		this.getListView().setLayoutAnimation(controller);
	}

	// ===========================================================
	// OnCreateContextMenu - OnContextItemSelected
	// ===========================================================

	/**
	 * Builds the context menu for a whitelist entry, titled with its url.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info;
		info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// An id of -1 means the row has no id, so the menu opens without a header.
		if (info.id != -1) {
			menu.setHeaderTitle(this.whiteListDb.getWhitelistUrl(info.id));
		}
		// Item id 11 is handled in onContextItemSelected.
		menu.add(Menu.NONE, 11, Menu.NONE, R.string.Commons_Delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case 11:
			// info.id is a long, so only digits are concatenated into the statement.
			this.whiteListDb.db.execSQL("DELETE FROM ADBLOCK_WHITELIST WHERE _id = "
					+ info.id + ";");
			// Every whitelist change resets BrowserSession's whitelistUrls to null; the add and clear
			// paths do the same.
			BrowserSession.getInstance().whitelistUrls = null;
			this.refreshList();
			result = true;
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	// ===========================================================
	// OnCreateOptionsMenu, OnMenuItemSelected
	// ===========================================================

	/**
	 * Initialize the options menu with the add and clear items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuItem item;

		// Ids 1 and 2 are handled in onMenuItemSelected.
		item = menu.add(Menu.NONE, 1, 0, R.string.Commons_Add);
		item.setIcon(R.drawable.ic_menu_add);

		item = menu.add(Menu.NONE, 2, 0, R.string.Commons_Clear);
		item.setIcon(R.drawable.ic_menu_delete);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		/** Add */
		case 1:
			AlertDialog.Builder builder5 = new AlertDialog.Builder(this);

			builder5.setCancelable(true);
			builder5.setIcon(android.R.drawable.ic_input_add);
			builder5.setTitle(this.getResources().getString(
					R.string.AdBlockerWhiteListActivity_AddMessage));
			builder5.setInverseBackgroundForced(true);
			final EditText text = new EditText(this);
			text.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
			builder5.setView(text);
			builder5.setInverseBackgroundForced(true);
			builder5.setPositiveButton(
					this.getResources().getString(R.string.Commons_Ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Add
							AdBlockerWhiteListActivity.this.whiteListDb
									.addWhitelistUrl(text.getText().toString());
							BrowserSession.getInstance().whitelistUrls = null;
							AdBlockerWhiteListActivity.this.refreshList();
						}
					});

			builder5.setNegativeButton(
					this.getResources().getString(R.string.Commons_Cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			AlertDialog alert5 = builder5.create();
			alert5.show();
			result = true;
			break;
		/** Delete */
		case 2:
			AppUtils.showYesNoDialog(this,
					R.string.AdBlockerWhiteListActivity_ClearMessage,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// With no WHERE clause every whitelist row is removed.
							AdBlockerWhiteListActivity.this.whiteListDb.db
									.execSQL("DELETE FROM ADBLOCK_WHITELIST;");
							BrowserSession.getInstance().whitelistUrls = null;
							AdBlockerWhiteListActivity.this.refreshList();
						}
					}
			);
			result = true;
			break;
		default:
			result = super.onMenuItemSelected(featureId, item);
			break;
		}

		return result;
	}
}
