/*
 * Lists each stored gesture with a thumbnail, its name and the URL mapped to that name in the site
 * store, and opens CreateGestureActivity to add or edit one. onCreate binds the adapter and starts
 * GestureLoadTask. That task reloads the private "gestures" library on a background thread, draws
 * a thumbnail for each gesture into the adapter's cache, and publishes the entries one at a time.
 * On the UI thread, each published entry is added and the list is re-sorted by name. When a child
 * screen returns RESULT_OK, the list is reloaded and RESULT_OK is also set here, so the gesture
 * screen reloads its data. The library, adapter, site store and selected entry are static fields
 * exposed through getters; the adapter is created only once and is reused by later instances.
 */
package com.melrilor.ui.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;
import com.melrilor.util.IniConfig;
import com.melrilor.util.Logger;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GesturePreferences extends ListActivity {

	private static final String logTag = GesturePreferences.class.getSimpleName();
	/**
	 * Because GestureAdapter is an inner class, the adapter keeps the first instance that created
	 * it, along with that instance's inflater and label prefix.
	 */
	private static GestureAdapter adapter;
	private static GestureLibrary gestureLibrary;
	private static IniConfig siteStore = null;
	private GestureLoadTask loadTask;
	private TextView emptyView;
	/**
	 * Set when a row is clicked, just before the edit screen starts, and never cleared here.
	 */
	private static GestureEntry selectedEntry = null;

	public static GestureEntry getSelectedEntry() {
		return selectedEntry;
	}

	public static GestureLibrary getGestureLibrary() {
		return gestureLibrary;
	}

	public static GestureAdapter getAdapter() {
		return adapter;
	}
	
	public static IniConfig getSiteStore() {
		return siteStore;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gs_set_activity);
		emptyView = (TextView) findViewById(android.R.id.empty);

		gestureLibrary = GestureLibraries.fromPrivateFile(this, "gestures");
		if (adapter == null) {
			adapter = new GestureAdapter(this);
		}
		setListAdapter(adapter);

		reloadGestures();
	}

	public void addGesture(View v) {
		// Request code 1: a RESULT_OK reply triggers a full reload.
		startActivityForResult(new Intent(this, CreateGestureActivity.class), 1);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		GestureEntry gestureEntry = adapter.getItem(position);
		if (gestureEntry != null) {
			selectedEntry = gestureEntry;
			Intent i = new Intent(this, CreateGestureActivity.class);
			Logger.logWithTag(logTag, "edit gesture id:"+gestureEntry.gesture.getID());
			// The edit screen receives the gesture's ID, not the row position.
			i.putExtra("EXTRA_ID_GESTURE_ID", gestureEntry.gesture.getID());
			startActivityForResult(i, 2);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK); // the gesture screen reloads the changed gestures
			// Case 0 reads the title, ID and URL from the reply, stores the URL under the title in
			// the sites section, saves the store and updates the row in place.
			switch (requestCode) {
				case 0:
					if (intent != null) {
						Bundle extras = intent.getExtras();
						String gsName = extras.getString("EXTRA_ID_GESTURE_TITLE");
						int gestureID = extras.getInt("EXTRA_ID_GESTURE_ID");
						String url = extras.getString("EXTRA_ID_GESTURE_URL");						
						if (url.trim().equals("http://")) {
							url = "";
						}
						siteStore.setValue("sites", gsName, url);
						siteStore.save();
						// The ID extra is used as the adapter position; an ID of 3, for example,
						// updates the fourth row in name order.
						GestureEntry gestureEntry = adapter.getItem(gestureID);
						gestureEntry.url = url;
						Logger.logWithTag(logTag, "id:"+gestureID+" new gesture.url:"+ gestureEntry.url);
						adapter.notifyDataSetChanged();
					}
					break;
				case 1:
				case 2:
					reloadGestures();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Saves the library right after the removal, then updates the list with notifications off so
	 * the removal and the re-sort cause one redraw.
	 */
	private void deleteGesture(final GestureEntry entry) {
		gestureLibrary.removeGesture(entry.name, entry.gesture);
		gestureLibrary.save();

		final GestureAdapter gestureadapter = adapter;
		gestureadapter.setNotifyOnChange(false);
		gestureadapter.remove(entry);
		gestureadapter.sort(entryComparator);
		if (adapter.getCount() == 0) {
			// Once the last row is gone, the empty view shows the no-gestures text.
			emptyView.setText(R.string.gestures_empty);
		}
		gestureadapter.notifyDataSetChanged();
		Toast.makeText(this, R.string.gestures_delete_success, Toast.LENGTH_SHORT).show();
	}

	private void reloadGestures() {
		// Cancels a load that is still running so it stops adding rows; the new task's
		// onPreExecute then clears the adapter.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		loadTask = (GestureLoadTask) new GestureLoadTask().execute();
	}

	/**
	 * Orders rows by name with String.compareTo, so the order is case-sensitive and gestures
	 * stored under the same name stay next to each other.
	 */
	private final Comparator<GestureEntry> entryComparator = new Comparator<GestureEntry>() {
		public int compare(GestureEntry entry1, GestureEntry entry2) {
			return entry1.name.compareTo(entry2.name);
		}
	};

	/**
	 * One row: a single gesture, the library name it is stored under, and the URL looked up for
	 * that name, which is null if the site store could not be opened.
	 */
	public static final class GestureEntry {
		String name;
		Gesture gesture;
		String url;
	}

	public final class GestureAdapter extends ArrayAdapter<GestureEntry> {
		private final LayoutInflater inflater;
		/**
		 * Keyed by gesture ID; filled on the background thread and read in getView on the UI
		 * thread, hence the synchronized map.
		 */
		final Map<Long, Drawable> thumbnailCache = Collections.synchronizedMap(new HashMap<Long, Drawable>());

		private final String labelPrefix = getString(R.string.gs_labtitle);

		public GestureAdapter(Context context) {
			super(context, 0);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			final View view;

			// Inflates a row only when the list passes no recycled view.
			if (convertView == null) {
				view = (LinearLayout) inflater.inflate(R.layout.gs_set_item, parent, false);
			} else {
				view = convertView;
			}

			GestureEntry entry = getItem(position);
			ImageView imgview = (ImageView) view.findViewById(R.id.gs_set_img);
			TextView namelabel = (TextView) view.findViewById(R.id.gs_set_id);
			TextView urllabel = (TextView) view.findViewById(R.id.gs_set_url);

			imgview.setTag(entry);
			namelabel.setTag(entry);

			// A missing thumbnail sets a null drawable, which also clears any image left in a
			// recycled row.
			imgview.setImageDrawable(thumbnailCache.get(entry.gesture.getID()));
			namelabel.setText(labelPrefix + entry.name);
			urllabel.setText(entry.url);

			return view;
		}
	}

	/**
	 * Raw AsyncTask: the background step returns loadGestures' Integer status, and each progress
	 * value is a GestureEntry array.
	 */
	private final class GestureLoadTask extends AsyncTask {
		private int thumbnailInset;
		private int thumbnailSize;
		private int thumbnailColor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			final Resources resources = getResources();
			thumbnailColor = resources.getColor(R.color.gesture_color);
			thumbnailInset = (int) resources.getDimension(R.dimen.gesture_thumbnail_inset);
			thumbnailSize = (int) resources.getDimension(R.dimen.gesture_thumbnail_size);
			findViewById(R.id.gs_addButton).setEnabled(false);
			adapter.setNotifyOnChange(false);
			adapter.clear();
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return loadGestures();
		}

		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute((Integer) result);
			// Re-enables the add button that onPreExecute disabled.
			findViewById(R.id.gs_addButton).setEnabled(true);
		}

		@Override
		protected final void onProgressUpdate(Object[] values) {
			// publishProgress is given a GestureEntry array, which Java passes as the varargs
			// array itself, so this cast holds.
			GestureEntry[] entries = (GestureEntry[]) values;
			super.onProgressUpdate(entries);

			final GestureAdapter gestureadapter = adapter;
			gestureadapter.setNotifyOnChange(false);

			for (GestureEntry entry : entries) {
				gestureadapter.add(entry);
			}

			// Each batch re-sorts the whole list and notifies once, so rows stay in name order as
			// they arrive.
			gestureadapter.sort(entryComparator);
			gestureadapter.notifyDataSetChanged();
		}

		// Returns 0 when loaded, 1 when cancelled, 2 when the library could not be loaded
		private Integer loadGestures() {
			Integer result = 0;

			if (isCancelled()) {
				result = 1;
			} else {
				final GestureLibrary library = gestureLibrary;
				// The store is opened once and kept in the static field; if opening fails, it
				// stays null and every entry gets a null URL.
				if (siteStore == null)
					try {
						siteStore = new IniConfig(GesturePreferences.this);
					} catch (IOException e) {
						Logger.logThrowableWithTag(logTag, e);
						siteStore = null;
					}
				// load re-reads the private file, so gestures saved since the last load appear in
				// the list.
				if (library.load()) {
					final Set<String> entries = library.getGestureEntries();
					for (String entryName : entries) {
						// Cancellation is checked only between names, so the remaining gestures
						// under the current name are still drawn.
						if (isCancelled()) {
							break;
						}
						final java.util.ArrayList<Gesture> gestures = library.getGestures(entryName);
						for (Gesture gesture : gestures) {
							// Thumbnails are drawn off the UI thread, using the size, inset and
							// color read in onPreExecute.
							final Bitmap bitmap = gesture.toBitmap(thumbnailSize,
									thumbnailSize, thumbnailInset, thumbnailColor);
							GestureEntry entry = new GestureEntry();
							entry.gesture = gesture;
							entry.name = entryName;
							entry.url = siteStore != null ? siteStore.getValue("sites", entryName) : null;
							GestureAdapter gestureadapter = adapter;
							// Cached before publishing, so getView finds the thumbnail as soon as
							// the row is shown.
							gestureadapter.thumbnailCache.put(entry.gesture.getID(),
									new BitmapDrawable(HHApp.getInstance().getResources(), bitmap));
							// Each gesture is published on its own, so rows appear one at a time
							// as they are drawn.
							publishProgress(new GestureEntry[]{entry});
						}
					}
				} else {
					result = 2;
				}
			}
			return result;
		}
	}

}
