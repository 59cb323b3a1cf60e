/*
 * Runs a chat-style screen for one voice conversation, which holds text, recorded audio, photo and
 * location messages. Incoming intents, the push-to-talk control, the send button, the camera menu
 * and the location picker each build a VoiceNewItem, append it through addItem, and most then send
 * it with AppUtils.postTalk. Conversation state is static (talkItems, currentItem, itemViewCache)
 * and is keyed by the item's getMac() value through BrowserSession, so it outlives a single
 * activity instance. A collapsible map at the top shows the device position and the peer's avatar,
 * and its expanded or collapsed state is saved in preferences.
 */
package com.melrilor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huohou.media.BitmapUtils;
import com.huohou.media.SystemUiHelper;
import com.huohou.media.VoiceRecorder;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.adapter.PopupMenuAdapter;
import com.melrilor.model.items.LocationItem;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.model.items.VoiceQuestionAnswerItem;
import com.melrilor.model.items.WallPaperItem;
import com.melrilor.ui.view.RoundProgressBar;
import com.melrilor.ui.view.VoiceMessageView;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.LocationHelper;
import com.melrilor.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class VoiceTalkActivity extends BaseActivity implements
		OnClickListener, OnScrollListener {
	final static String TAG = VoiceTalkActivity.class.getSimpleName();

	private final static String VOICE_DIR = FileUtils.getAudioDir() + File.separator;

	/**
	 * Both audio patterns take the item's getQid() as the first argument and a per-item counter as
	 * the second. All static Strings here are set when the class is initialised, which is before
	 * any static method can run, so buildFilePath can use VOICE_IMAGE_PATTERN even though it is
	 * declared further down.
	 */
	public final static String VOICE_AUDIO_PATTERN = VOICE_DIR
			+ "vt_%1$d_%2$d.amr";
	public final static String VOICE_QUESTION_AUDIO_PATTERN = VOICE_DIR
			+ "vt_q_%1$d_%2$d.amr";

	/**
	 * fileType 0 selects the audio pattern and counter; any other value selects the image pattern
	 * and counter. The item is not changed and the disk is not checked, so this gives back the
	 * exact path that the last nextFilePath call returned for the same item and type. The send and
	 * save code depends on this to find the file that was just recorded or captured.
	 */
	public static String buildFilePath(VoiceNewItem item, int fileType) {
		if (item == null)
			return null;
		String path = null;
		int sn = -1;
		if (fileType == 0) {
			sn = item.getAudioSn();
		} else {
			sn = item.getImgSn();
		}
		path = String.format(fileType == 0 ? VoiceTalkActivity.VOICE_AUDIO_PATTERN
				: VoiceTalkActivity.VOICE_IMAGE_PATTERN, item.getQid(), sn);
		return path;
	}

	/** Returns the first path not yet on disk, advancing the item's serial number past existing files. */
	public static String nextFilePath(VoiceNewItem item, int fileType) {
		if (item == null)
			return null;
		String path = null;
		int sn = -1;
		if (fileType == 0) {
			sn = item.getAudioSn();
		} else {
			sn = item.getImgSn();
		}
		// Worked example: the audio counter is 2 and vt_Q_2.amr and vt_Q_3.amr exist. The loop
		// tests 2 and stores 3, tests 3 and stores 4, then tests 4, finds no file and returns
		// vt_Q_4.amr with the counter left at 4. The counter is never moved past the returned
		// path, which keeps buildFilePath in step with it.
		while (true) {
			path = String.format(fileType == 0 ? VoiceTalkActivity.VOICE_AUDIO_PATTERN
					: VoiceTalkActivity.VOICE_IMAGE_PATTERN, item.getQid(), sn++);
			File file = new File(path);
			final boolean exists = file.exists();
			if (exists) {
				if (fileType == 0) {
					item.setAudioSn(sn);
				} else {
					item.setImgSn(sn);
				}
			}
			if (!exists) {
				break;
			}
		}
		return path;
	}

	private final static String IMAGE_DIR = FileUtils.getImageDir() + File.separator;

	/**
	 * Images go to the image directory with a jpg name, while audio goes to the audio directory.
	 */
	public final static String VOICE_IMAGE_PATTERN = IMAGE_DIR
			+ "vti_%1$d_%2$d.jpg";

	/**
	 * Static; views are keyed by item through HashMap equality. showItem clears the cache when the
	 * conversation changes, and onDestroy clears it.
	 */
	private final static Map<VoiceNewItem, VoiceMessageView> itemViewCache = new HashMap<VoiceNewItem, VoiceMessageView>();

	/**
	 * Set in onCreate and onResume. onDestroy clears it only if it still points to this instance.
	 */
	public static VoiceTalkActivity instance = null;

	/**
	 * Message list of the shown conversation. It is the same list object that BrowserSession
	 * stores under the conversation key, so changes to it are seen by the session as well.
	 */
	static List<VoiceNewItem> talkItems = null;
	/**
	 * Conversation that the input controls act on. Recording, sending, location and camera actions
	 * do nothing while it is null.
	 */
	static VoiceNewItem currentItem = null;

	View mainLayout;
	ListView listView;
	private EditText inputEditText;
	private ImageView sendButton;
	View recordingLayout;
	TextView audioHintText;
	View recordingProgress;
	View clearButton;
	private View mapLayout;
	VoiceRecorder recorder;
	/**
	 * Bound to the main looper, so code running in background tasks uses it to post view and map
	 * work back to the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The map objects live only as long as this activity. ensureMap fills baiduMap lazily.
	 */
	private MapView mapView = null;
	BaiduMap baiduMap = null;
	private Marker myLocationMarker = null;
	Marker avatarMarker = null;

	@Override
	protected final String getPageName() {
		return TAG;
	}

	/**
	 * hasNewTalk is reset first, so goBack reports new messages only when they were added after
	 * this intent arrived. The parsing and item building are handed to AppUtils.submitTask.
	 * showItem and addItem both post their view work to the main looper, so they can be called
	 * from that task.
	 */
	private void handleIntent(final Intent intent) {
		hasNewTalk = false;
		if (intent != null) {
			AppUtils.submitTask(new Runnable() {
				@Override
				public void run() {
					int commandId = intent.getIntExtra(
							"EXTRA_ID_COMMAND", -1);
					// The command and JSON extras are removed from the Intent object itself. A
					// later pass over the same Intent then finds nothing to replay. The command is
					// removed only when one was present (>= 0).
					if (commandId >= 0)
						intent.removeExtra("EXTRA_ID_COMMAND");
					if (intent.hasExtra("EXTRA_ID_JSON")) {
						String json = intent
								.getStringExtra("EXTRA_ID_JSON");
						intent.removeExtra("EXTRA_ID_JSON");
						try {
							Logger.logWarning(TAG, String.format("procIntent run %s", json));
							// With no command (-1), the JSON is a single VoiceNewItem, which may
							// carry nested messages. Command 9 carries a bare list of
							// VoiceQuestionAnswerItem. Command 7 is passed on as a location
							// result. Any parse failure is logged and the rest of the intent is
							// dropped.
							switch (commandId) {
							// showItem switches to the item's conversation first, so every addItem
							// call below appends to that conversation's list. If nested messages
							// exist, the first one is also passed to showItem, which makes it the
							// new currentItem.
							case -1:
								final Gson gson = new Gson();
								VoiceNewItem item = gson.fromJson(json, VoiceNewItem.class);
								if (item != null) {
									VoiceTalkActivity.this.showItem(item);
									if (!TextUtils.isEmpty(item.talkJsons)) {
										TypeToken<List<VoiceQuestionAnswerItem>> typeToken = new TypeToken<List<VoiceQuestionAnswerItem>>() {
										};
										List<VoiceQuestionAnswerItem> taItems = gson
												.fromJson(item.talkJsons, typeToken
														.getType());
										if (taItems != null && taItems.size() > 0) {
											int N = taItems.size();
											for (int i = 0; i < N; i++) {
												VoiceQuestionAnswerItem taItem = taItems
														.get(i);
												VoiceNewItem newItem = new VoiceNewItem(
														0, null, -1, taItem);
												if (i == 0) {
													VoiceTalkActivity.this.showItem(newItem);
												}
												VoiceTalkActivity.this.addItem(newItem);
											}
										}
										// talkJsons is cleared once its messages have been
										// expanded, so the same item does not expand them a second
										// time.
										item.talkJsons = null;
									}
								}
								break;
							// Same wrapping as the nested case: each entry becomes a VoiceNewItem,
							// and the first one selects the conversation before all of them are
							// appended.
							case 9:
								Gson gson9 = new Gson();
								TypeToken<List<VoiceQuestionAnswerItem>> typeToken9 = new TypeToken<List<VoiceQuestionAnswerItem>>() {
								};
								List<VoiceQuestionAnswerItem> taItems9 = gson9
										.fromJson(json, typeToken9
												.getType());
								if (taItems9 != null && taItems9.size() > 0) {
									int N = taItems9.size();
									for (int i = 0; i < N; i++) {
										VoiceQuestionAnswerItem taItem9 = taItems9
												.get(i);
										VoiceNewItem newItem9 = new VoiceNewItem(0, null, -1, taItem9);
										if (i == 0) {
											VoiceTalkActivity.this.showItem(newItem9);
										}
										VoiceTalkActivity.this.addItem(newItem9);
									}
								}
								break;
							// A fresh Intent is built so handleLocationResult can read the JSON
							// from its usual extra, exactly as it does for a picker result.
							case 7:
								VoiceTalkActivity.this.handleLocationResult(new Intent().putExtra("EXTRA_ID_JSON", json));
								break;
							default:
								break;
							}
						} catch (Exception ex) {
							Logger.logThrowableWithTag(TAG, ex);
						}
					}
				}
			});
		}
	}

	private void showItem(final VoiceNewItem item) {
		// Switching to another conversation reloads its stored items
		if (currentItem != null
				&& !TextUtils.isEmpty(currentItem.getMac())) {
			if (!currentItem.getMac().equals(item.getMac())) {
				currentItem = null;
			}
			// Runs only when a current conversation with a non-empty key exists and the new item's
			// key differs from it (a null key counts as different). The view cache is cleared
			// because cached views belong to the old conversation's items.
			if (currentItem == null) {
				BrowserSession session = BrowserSession.getInstance();
				String key = item.getMac();
				talkItems = session.voiceItemsByKey
						.get(key);
				itemViewCache.clear();
			}
		}
		// This covers the first call and a switched key that has no stored list. A new empty list
		// is registered in the session so later appends are kept under that key.
		if (talkItems == null) {
			BrowserSession session = BrowserSession.getInstance();
			String key = item.getMac();
			talkItems = session.voiceItemsByKey.get(key);
			if (talkItems == null) {
				talkItems = new ArrayList<VoiceNewItem>();
				session.putVoiceItems(key, talkItems);
			}
		}
		// The title is set in a posted runnable because showItem may be running on a task thread.
		// Title rule: use the nick when uid > 0 and a nick exists; for uid <= 0, ask the session
		// for a default name based on the key; otherwise use the default-user string. A title of
		// digits has each run of 7 digits masked, so "12345678901" becomes "123****8901".
		currentItem = item;
		if (titleText != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String title = null;
					if (item != null && item.getUid() > 0 && !TextUtils.isEmpty(item.getNick())) {
						title = item.getNick();
					} else {
						if (item.uid <= 0) {
							title = BrowserSession.getInstance().getDefaultUserName(VoiceTalkActivity.this,
									item.mac);
						} else {
							title = getString(R.string.voice_hh_def_user);
						}
					}
					// Mask the middle digits of phone numbers
					if (AppUtils.isMobileNumber(title))
						title = title.replaceAll("(\\d{3})\\d{4}", "$1****");
					titleText.setText(title);
				}
			});
		}
		updateMap(item);
	}

	/**
	 * The device position comes from MainActivity and the peer position comes from the item. The
	 * map and marker work is posted to the main looper. The avatar marker is added later still,
	 * through showMarker.
	 */
	private void updateMap(final VoiceNewItem item) {
		double curLatitude = MainActivity.getLatitude();
		double curLongitude = MainActivity.getLongitude();
		Logger.logWarning(TAG, String.format("setVoiceTalkTitle %f,%f", item.u_latitude, item.u_longitude));
		// The tag on mapLayout holds the map state: 0 means expanded and 1 means collapsed. It is
		// first read from preferences in onCreate. A missing tag counts as 0.
		boolean mapShown = mapLayout != null && mapLayout.getTag() != null;
		int mapShow = 0;
		if (mapShown)
			mapShow = Integer.valueOf(mapLayout.getTag()
					.toString());
		final int mapShow0 = mapShow;
		final double latitude = curLatitude;
		final double longitude = curLongitude;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// This applies the current state again rather than toggling it, and the expand or
				// collapse method also saves that state to preferences.
				if (mapShow0 == 0) {
					View mapBtn = findViewById(R.id.voice_talk_map_btn);
					expandMap(mapBtn);
				} else {
					View mapBtn = findViewById(R.id.voice_talk_map_btn);
					collapseMap(mapBtn);
				}
				// If markers were placed earlier, only those markers are removed. Otherwise the
				// whole map is cleared, if it is available.
				if (myLocationMarker != null || avatarMarker != null) {
					clearMarkers();
				} else {
					if (ensureMap()) baiduMap.clear();
				}
				// The map is centered at zoom 14 with a location marker only when the device
				// latitude is non-zero. ensureMap is checked before each map call because a
				// collapsed, hidden MapView gives no map until it is shown.
				if (latitude != 0 && latitude != 0) {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
							new LatLng(latitude, longitude), 14f);
					if (u != null && ensureMap()) baiduMap.setMapStatus(u);
					if (ensureMap())
					myLocationMarker = LocationHelper.addMarker(
							latitude, longitude, R.drawable.icon_geo, baiduMap);
				}
			}
		});

		// A coordinate of exactly 0 means the peer has no location, and then no avatar marker is
		// added.
		if (item.u_latitude != 0 && item.u_longitude != 0) {
			if (!TextUtils.isEmpty(item.getAvatar())) {
				ImageLoader.getInstance(this).displayImage(
						item.getAvatar(), null, null, -1, -1,
						new ImageLoader.DisplayListener() {
							@Override
							public void onLoadComplete(View view, Bitmap bitmap) {
								try {
									// Avatars wider than 40dp are first cut to a centered square
									// of that size. The result, or the original bitmap, is then
									// cropped to a circle for the marker icon.
									int sizePx = AppUtils.dpToPx(40f);
									Bitmap bitmap0 = null;
									if (bitmap != null && !bitmap.isRecycled()) {
										if (bitmap != null && bitmap.getWidth() > sizePx) {
											bitmap0 = ThumbnailUtils.extractThumbnail(bitmap,
													sizePx, sizePx);
										}
										bitmap0 = AppUtils.makeCircleBitmap(bitmap0 != null ? bitmap0
												: bitmap);
										if (bitmap0 != null) {
											VoiceTalkActivity.this.showMarker(
													item.u_latitude,
													item.u_longitude, bitmap0);
										}
									}
								} catch (Exception ex) {
									Logger.logThrowableWithTag(TAG, ex);
								}
							}

							@Override
							public void onLoadFailed(View view) {
								VoiceTalkActivity.this.showMarker(item.u_latitude,
										item.u_longitude, null);
							}
						});
			} else {
				showMarker(item.u_latitude, item.u_longitude, null);
			}
		}
	}

	/**
	 * The map is fetched only while the MapView is visible. Once fetched it stays cached even
	 * after the view is hidden. The return value tells callers whether they may use baiduMap.
	 */
	private boolean ensureMap() {
		if (baiduMap == null && mapView != null) {
			if (mapView.getVisibility() == View.VISIBLE)
				baiduMap = mapView.getMap();
		}
		return baiduMap != null;
	}

	private void showMarker(final double latitude, final double longitude,
			final Bitmap bitmap) {
		// The 60 ms delay makes the marker runnable run after the clear runnable that updateMap
		// posted to the same handler just before. Without it, the clear could remove the new
		// avatar marker.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (bitmap == null) {
						avatarMarker = LocationHelper.addMarker(latitude,
								longitude, R.drawable.ic_voice_avatar_def,
								baiduMap);
					} else {
						avatarMarker = LocationHelper.addMarker(latitude,
								longitude, bitmap, baiduMap);
					}
				} catch (Exception ex) {
					Logger.logThrowableWithTag(TAG, ex);
				}
			}
		}, 60L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Other code reaches the live screen through instance, for example to add incoming
		// messages.
		instance = this;
		if (SystemUiHelper.hasSmartBar()) {
			SystemUiHelper.hideNavigationBar(this.getWindow()
					.getDecorView());
		}
		AppUtils.setTranslucentStatusBar(this.getWindow());
		setContentView(R.layout.voice_talk_activity);
		mainLayout = this.findViewById(R.id.voice_talk_main_layout);
		titleText = (TextView) this
				.findViewById(R.id.voice_talk_title);
		listView = (ListView) this.findViewById(R.id.voiceList);
		inputLayout = this.findViewById(R.id.voice_ask_input_layout);
		sendButton = (ImageView) inputLayout
				.findViewById(R.id.voice_ask_send_btn);
		recordingLayout = inputLayout
				.findViewById(R.id.voice_ask_input_audio_layout);
		audioHintText = (TextView) recordingLayout
				.findViewById(R.id.voice_ask_input_audio_txt);
		recordingProgress = this.findViewById(R.id.voice_recording_progress);
		clearButton = this.findViewById(R.id.voice_talk_clear);
		mapLayout = this.findViewById(R.id.voice_talk_map_layout);
		mapView = (MapView) this.findViewById(R.id.voice_talk_bmapView);
		// The saved state goes onto the tag before ensureMap runs. The MapView is still in its
		// layout state at this point, so the map type and controls are set up only if the map is
		// already visible.
		final int map = BrowserSession.getInstance().prefs
				.getInt("PREFERENCES_TALK_MAP_SHOW", 0);
		mapLayout.setTag(map);
		if (ensureMap()) {
			baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			LocationHelper.hideMapControls(mapView);
		}
		// Push-to-talk: pressing starts a recording and a progress timer. Releasing the press, or
		// reaching the time limit, stops the recording and may send it.
		recordingLayout.setOnTouchListener(new View.OnTouchListener() {
			// Set by the recorder callbacks: true after an onStop with a positive duration, false
			// after a short recording or an error. The stop branch reads it.
			boolean shouldSend = false;
			// Ticks once per second; at 30 seconds (or on release) stops recording and sends it
			private Runnable progressRunnable = new Runnable() {
				@Override
				public void run() {
					// Ticks run 10 ms after the press and then every 1000 ms, each showing
					// recordSeconds and then incrementing it. The tick that shows 29 raises the
					// value to 30, and the check below stops the recording in that same run, about
					// 29.01 s after the press.
					if (recordSeconds < 30) {
						((RoundProgressBar) recordingProgress)
								.setProgress(recordSeconds++);
						handler.removeCallbacks(progressRunnable);
						handler.postDelayed(progressRunnable, 1000L);
					}
					// The same branch handles both an automatic stop and a release. The release
					// path forces recordSeconds to 30 and schedules this runnable.
					if (recordSeconds >= 30) {
						handler.removeCallbacks(progressRunnable);
						audioHintText.setText(R.string.voice_start_recording);
						recorder.stopRecording();
						// The capture is taken from the static currentItem at stop time, and the
						// file is found again with buildFilePath. This gives the path nextFilePath
						// chose on press, as long as the counter did not change in between.
						if (currentItem != null && shouldSend) {
							VoiceNewItem item = currentItem;
							if (item == null) {
								return;
							}
							final VoiceNewItem item0 = item;
							AppUtils.submitTask(new Runnable() {
								@Override
								public void run() {
									try {
										final String path = buildFilePath(item0,
												0);
										Logger.logWarning(TAG,
												String.format(
														"sendAudio run %s",
														path));
										File file = new File(path);
										if (file.exists()) {
											if (recorder == null) {
												recorder = VoiceRecorder
														.getInstance();
											}
											final int duration = recorder
													.getAudioDuration(
															VoiceTalkActivity.this,
															path);
											// A file with no readable duration is not sent. It is
											// left on disk.
											if (duration > 0) {
												final VoiceNewItem item1 = new VoiceNewItem(
														1, null, null, 1);
												// A placeholder bubble marked "progress" appears
												// before postTalk runs. Once postTalk returns, it
												// gets the real duration and path and the list is
												// refreshed.
												item1.setAudio("progress");
												VoiceTalkActivity.this
														.addItem(item1);
												AppUtils.postTalk(
														item0.getUid(),
														item0.getMac(), null,
														path, duration, 0, 0);
												item1.setDuration(duration);
												item1.setAudio(path);
												VoiceTalkActivity.this.refreshList();
											}
										}
									} catch (Exception ex) {
										Logger.logThrowableWithTag(TAG,
												ex);
									}
								}
							});
						}
					}
				}
			};

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				// Touch-down does its work only with a current conversation. Returning true keeps
				// the rest of the gesture coming to this listener.
				case MotionEvent.ACTION_DOWN:
					Logger.logWarning(TAG,
							"mRecordingLayout onTouch");
					recordingLayout.setPressed(true);
					audioHintText.setText(R.string.voice_stop_recording);
					if (currentItem != null) {
						// Resetting to 0 takes the timer out of its idle value of 30, which lets
						// the release path act.
						recordSeconds = 0;
						handler.removeCallbacks(progressRunnable);
						handler.postDelayed(progressRunnable, 10L);
						final VoiceNewItem item = currentItem;
						// nextFilePath picks a file name not yet in use, so a new recording never
						// overwrites an earlier one.
						final String path = nextFilePath(item, 0);
						Logger.logWarning(TAG, String.format(
								"startRecording %s", path));
						recorder
								.startRecording(
										path,
										new VoiceRecorder.RecordListener() {
											private boolean progressShown = false;

											@Override
											public void onAmplitude() {
												if (!progressShown) {
													if (recordingProgress
															.getVisibility() != View.VISIBLE) {
														recordingProgress
																.setVisibility(View.VISIBLE);
													}
													((RoundProgressBar) recordingProgress)
															.setProgress(0);
													progressShown = true;
												}
											}

											@Override
											public void onStop(int duration) {
												// A non-positive duration counts as too short: a
												// toast is shown, the file is deleted, and sending
												// is turned off. In both cases the progress ring is
												// hidden.
												if (duration <= 0) {
													String hint = VoiceTalkActivity.this
															.getString(R.string.voice_recording_time_short);
													Toast.makeText(
															VoiceTalkActivity.this,
															hint,
															Toast.LENGTH_SHORT)
															.show();
													shouldSend = false;
													FileUtils.deleteFile(new File(path));
												} else {
													Logger.logWarning(
															TAG,
															String.format(
																	"recordEnd recording time:%d",
																	duration));
													shouldSend = true;
													item.setDuration(duration);
												}
												if (recordingProgress
														.getVisibility() != View.GONE) {
													recordingProgress
															.setVisibility(View.GONE);
												}
											}

											@Override
											public void onError() {
												// A recorder error turns sending off and shows the
												// permission hint.
												shouldSend = false;
												String hint = VoiceTalkActivity.this
														.getString(R.string.voice_recording_no_permission);
												Toast.makeText(
														VoiceTalkActivity.this,
														hint,
														Toast.LENGTH_SHORT)
														.show();
											}
										});
						return true;
					}
					break;
				// If the timer has already reached 30, the automatic stop has happened, so only
				// the pressed state is cleared here.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					recordingLayout.setPressed(false);
					if (recordSeconds < 30) {
						handler.removeCallbacks(progressRunnable);
						recordSeconds = 30;
						handler.postDelayed(progressRunnable, 10L);
					}
					return true;
				// Moves are consumed while pressed so that parent views cannot take over the
				// gesture during recording.
				case MotionEvent.ACTION_MOVE:
					if (recordingLayout.isPressed())
						return true;
					break;
				}
				return false;
			}
		});
		// The background is chosen after onCreate returns. Wallpaper id -3 gives the plain theme
		// color. A file wallpaper is used when its id is not -2 and its file exists. Every other
		// case, including no wallpaper, falls back to the wall drawable.
		handler.post(new Runnable() {
			@Override
			public void run() {
				final WallPaperItem wallPaperItem = MainActivity
						.getWallPaper();
				if (wallPaperItem != null) {
					if (wallPaperItem != null
							&& wallPaperItem.id == -3L) {
						mainLayout.setBackgroundColor(getResources()
								.getColor(R.color.main_bg_color));
						return;
					}
					if (wallPaperItem.id != -2L
							&& FileUtils
									.isFileExists(wallPaperItem.path)) {
						AppUtils.submitTask(new Runnable() {
							@Override
							public void run() {
								try {
									BitmapFactory.Options opts = new BitmapFactory.Options();
									opts.inJustDecodeBounds = false;
									opts.inDither = false;
									opts.inPurgeable = true;
									opts.inInputShareable = true;
									// RGB_565 uses 2 bytes per pixel instead of 4, which halves
									// the size of the decoded bitmap. The decode runs in a task,
									// and only setting the background goes back to the main
									// looper.
									opts.inPreferredConfig = Bitmap.Config.RGB_565;
									Bitmap wallPaper = BitmapFactory
											.decodeFile(
													wallPaperItem.path,
													opts);
									final BitmapDrawable bmpDrawable = new BitmapDrawable(
											getResources(),
											wallPaper);
									if (handler != null)
										handler.post(new Runnable() {
											@Override
											public void run() {
												try {
													AppUtils.setBackgroundCompat(
															mainLayout,
															bmpDrawable);
												} catch (OutOfMemoryError e) {
													Logger.logThrowableWithTag(
															TAG,
															e);
													System.gc();
												} catch (Exception e) {
													Logger.logThrowableWithTag(
															TAG,
															e);
												}
											}
										});
								} catch (OutOfMemoryError e) {
									Logger.logThrowableWithTag(TAG,
											e);
									System.gc();
								} catch (Exception e) {
									Logger.logThrowableWithTag(TAG,
											e);
								}
							}
						});
						return;
					}
				}
				try {
					mainLayout
							.setBackgroundResource(R.drawable.wall);
				} catch (Exception ex) {
					Logger.logThrowableWithTag(TAG, ex);
				}
			}
		});
		sendButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		this.findViewById(R.id.voice_input_location)
				.setOnClickListener(this);
		this.findViewById(R.id.voice_input_camera)
				.setOnClickListener(this);
		this.findViewById(R.id.voice_back_btn).setOnClickListener(this);
		this.findViewById(R.id.voice_talk_map_btn)
				.setOnClickListener(this);
		// The recorder must exist before the first touch-down, because onTouch calls it without a
		// null check.
		if (recorder == null) {
			recorder = VoiceRecorder.getInstance();
		}
		inputEditText = (EditText) inputLayout
				.findViewById(R.id.voice_input_ask_edit);
		inputEditText.addTextChangedListener(inputWatcher);
		listView.setOnScrollListener(this);
		// handleIntent runs before the adapter is attached. addItem and refreshList check for an
		// adapter, and the adapter reads the static list once it is set.
		handleIntent(getIntent());
		VoiceListAdapter listAdapter = new VoiceListAdapter();
		listView.setAdapter(listAdapter);
	}

	/**
	 * The tag on sendButton stores which icon is showing (0 for the voice icon, 1 for the send
	 * icon, -1 when not set yet). The image is changed only when the text switches between empty
	 * and non-empty.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Toggle the send button icon between voice input and text send
			if (s != null && sendButton != null) {
				try {
					int toggle = -1;
					if (sendButton.getTag() != null) {
						toggle = (Integer) sendButton.getTag();
					}
					if (s.length() == 0 && toggle != 0) {
						sendButton
								.setImageResource(R.drawable.ic_voice_input_voice);
						sendButton.setTag(0);
					} else if (s.length() > 0 && toggle != 1) {
						sendButton
								.setImageResource(R.drawable.ic_voice_send_text);
						sendButton.setTag(1);
					}
				} catch (Exception ex) {
					Logger.logThrowableWithTag(TAG, ex);
				}
			}
		}
	};

	/**
	 * If messages were added or cleared, MainActivity is started with command 10 before this
	 * screen finishes.
	 */
	private void goBack() {
		AppUtils.hideSoftInput(this, inputEditText);
		if (hasNewTalk) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("EXTRA_ID_COMMAND", 10);
			startActivity(intent);
		}
		this.finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			result = true;
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// A null view maps to -1 and falls through to default.
		switch (v == null ? -1 : v.getId()) {
		case R.id.voice_ask_send_btn:
			try {
				// The button is disabled only while this handler runs synchronously. finally turns
				// it back on even if something throws, and the network post runs later in its own
				// task.
				sendButton.setEnabled(false);
				Logger.logError(TAG, String.format("onClick mVoiceNewItem==null %b", VoiceTalkActivity.currentItem == null));
				if (inputEditText != null) {
					if (VoiceTalkActivity.currentItem != null) {
						Logger.logWarning(TAG, String.format("onClick %s", "voice_ask_send_btn VoiceNewItem"));
						final VoiceNewItem currentItem = VoiceTalkActivity.currentItem;
						if (currentItem != null) {
							// The button has three roles. With the text box hidden, it switches to
							// text mode. With the box shown and empty, it switches back to voice
							// mode. With text present, it sends the text.
							if (inputEditText.getVisibility() != View.VISIBLE) {
								if (recordingLayout.getVisibility() != View.GONE) {
									recordingLayout
											.setVisibility(View.INVISIBLE);
								}
								inputEditText.setVisibility(View.VISIBLE);
								sendButton
										.setImageResource(R.drawable.ic_voice_input_voice);
								inputEditText.requestFocus();
								AppUtils.showSoftInput2(this, inputEditText);
							} else {
								// content is copied before ed.clear(), so the task still has the
								// text after the box is emptied.
								Editable ed = inputEditText.getText();
								final String content = !TextUtils.isEmpty(ed) ? ed
								.toString() : null;
								if (TextUtils.isEmpty(content)) {
									if (recordingLayout.getVisibility() != View.VISIBLE) {
										recordingLayout
												.setVisibility(View.VISIBLE);
									}
									AppUtils.hideSoftInput(this, inputEditText);
									inputEditText.setVisibility(View.INVISIBLE);
									sendButton
											.setImageResource(R.drawable.ic_voice_input_key_voice);
								} else {
									ed.clear();
									if (currentItem != null) {
										final VoiceNewItem item = currentItem;
										AppUtils.submitTask(new Runnable() {
											@Override
											public void run() {
												try {
													final VoiceNewItem item0 = new VoiceNewItem(
															1,
															content);
													item0.setQtype(1);
													VoiceTalkActivity.this
															.addItem(item0);
													AppUtils
															.postTalk(
																	item.getUid(),
																	item.getMac(),
																	content,
																	null,
																	0,
																	0, 0);
												} catch (Exception ex) {
													Logger.logThrowableWithTag(
															TAG, ex);
												}
											}
										});
									}
								}
							}
						}
					}
				}
			} catch (Exception cex) {
				Logger.logThrowableWithTag(TAG, cex);
			} finally {
				sendButton.setEnabled(true);
			}
			break;
		case R.id.voice_input_location:
			if (inputEditText != null) {
				if (VoiceTalkActivity.currentItem != null) {
					final VoiceNewItem currentItem = VoiceTalkActivity.currentItem;
					// Storing the item in the session lets the location result reach this
					// conversation even if currentItem has changed by the time the picker returns.
					// Request code 2 leads to the location case in onActivityResult.
					BrowserSession.getInstance().pinnedVoiceItem = currentItem;
					try {
						Intent intent = new Intent(this,
								LocatiomSelectActivity.class);
						intent.putExtra("EXTRA_ID_OPEN", 1);
						intent.putExtra("EXTRA_ID_X",
								currentItem.getQid());
						startActivityForResult(intent, 2);
					} catch (Exception ex) {
						Logger.logThrowableWithTag(TAG, ex);
					}
				}
			}
			break;
		case R.id.voice_input_camera:
			if (inputEditText != null) {
				if (VoiceTalkActivity.currentItem != null) {
					final VoiceNewItem currentItem = VoiceTalkActivity.currentItem;
					LayoutInflater mLayoutInflater = LayoutInflater.from(this);
					View popupView = mLayoutInflater.inflate(R.layout.popwin, null);
					popupView.setBackgroundResource(R.drawable.ic_voice_pop_bg);
					ListView lv = (ListView) popupView.findViewById(R.id.lv_popwin);
					PopupMenuAdapter menuAdapter = new PopupMenuAdapter(this);
					lv.setAdapter(menuAdapter);
					int[] location = new int[2];
					v.getLocationInWindow(location);
					// The popup is shown at 2/3 of the button's width from the left of the window
					// and 115dp above the button's top. For example, a 90 px wide button gives x =
					// 60.
					popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					popupWindow.setBackgroundDrawable(new ColorDrawable(0));
					popupWindow.setAnimationStyle(R.style.AnimationBottomInOut);
					popupWindow.showAtLocation(v,
							Gravity.LEFT | Gravity.TOP, (int) (0.666f * v.getWidth()),
							location[1] - AppUtils.dpToPx(115f));
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.update();
					lv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
							try {
								AppUtils.submitTask(new Runnable() {
									@Override
									public void run() {
										if (currentItem != null) {
											// nextFilePath reserves a fresh image path.
											// onActivityResult later rebuilds it with
											// buildFilePath on the pinned item.
											final String path = nextFilePath(
													currentItem, 1);
											BrowserSession.getInstance().pinnedVoiceItem = currentItem;
											try {
												Intent intent;
												switch (position) {
												// Menu entry 0 opens the camera with request code 0
												// and asks it to write to the reserved file,
												// creating the folder first. Entry 1 opens the image
												// picker with request code 1.
												case 0:
													File file = new File(path);
													if (!file.exists()) {
														if (!file.getParentFile()
																.exists()) {
															file.getParentFile().mkdirs();
														}
													}
													intent = new Intent(
															MediaStore.ACTION_IMAGE_CAPTURE);
													intent.putExtra(
															MediaStore.EXTRA_OUTPUT,
															Uri.fromFile(file));
													try {
														startActivityForResult(
																intent,
																0);
													} catch (Exception ex) {
														Logger.logThrowableWithTag(
																TAG, ex);
													}
													break;
												case 1:
													file = new File(path);
													if (!file.exists()) {
														if (!file.getParentFile()
																.exists()) {
															file.getParentFile().mkdirs();
														}
													}
													intent = new Intent(
															Intent.ACTION_GET_CONTENT);
													intent.setDataAndType(
															MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
															"image/*");
													try {
														startActivityForResult(
																intent,
																1);
													} catch (Exception ex) {
														Logger.logThrowableWithTag(
																TAG, ex);
													}
													break;
												}
											} catch (Exception ex) {
												Logger.logThrowableWithTag(
														TAG, ex);
											}
										}
									}
								});
							} finally {
								// The popup is dismissed as soon as an entry is tapped, without
								// waiting for the task to run.
								popupWindow.dismiss();
								popupWindow = null;
							}
						}
					});
				}
			}
			break;
		case R.id.voice_talk_clear:
			// The list is emptied in place and registered again under the conversation key, so the
			// session keeps the same, now empty, list.
			if (talkItems != null) {
				if (currentItem != null) {
					String key = currentItem.getMac();
					talkItems.clear();
					BrowserSession.getInstance().putVoiceItems(
							key, talkItems);
					refreshList();
					hasNewTalk = true;
				}
			}
			break;
		case R.id.voice_talk_map_btn:
			if (mapLayout != null) {
				boolean mapShown = mapLayout != null && mapLayout.getTag() != null;
				int mapShow = 0;
				if (mapShown)
					mapShow = Integer.valueOf(mapLayout.getTag().toString());
				// Tag 1 means collapsed, so a tap expands the map and redraws it for the current
				// item. Otherwise the tap collapses the map and removes the markers.
				if (mapShow == 1) {
					expandMap(v);
					if (currentItem != null)
						updateMap(currentItem);
				} else {
					collapseMap(v);
					clearMarkers();
				}
			}
			break;
		case R.id.voice_back_btn:
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * The markers are removed from the map, but the fields keep their references, so updateMap
	 * still sees them as placed.
	 */
	private void clearMarkers() {
		if (myLocationMarker != null || avatarMarker != null) {
			if (myLocationMarker != null)
				myLocationMarker.remove();
			if (avatarMarker != null)
				avatarMarker.remove();
		}
	}

	private void collapseMap(View mapBtn) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mapLayout
				.getLayoutParams();
		if (rlp != null) {
			// When collapsed, the layout shrinks to the no-map height with a -5dp top margin. The
			// MapView is set to GONE, which also stops ensureMap from fetching a map. The state is
			// written with commit, so it is saved before the method returns.
			rlp.topMargin = AppUtils.dpToPx(-5f);
			rlp.height = getResources().getDimensionPixelSize(
					R.dimen.voice_talk_no_map_height);
			mapLayout.setLayoutParams(rlp);
			mapLayout.setTag(1);
			mapView.setVisibility(View.GONE);
			if (mapBtn != null)
				((ImageView) mapBtn)
						.setImageResource(R.drawable.ic_down_arrow);
			BrowserSession.getInstance().prefs.edit().putInt(
					"PREFERENCES_TALK_MAP_SHOW", 1).commit();
		}
	}

	/**
	 * This is the reverse of collapseMap: full map height, MapView visible, tag 0 saved to
	 * preferences.
	 */
	private void expandMap(View mapBtn) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mapLayout
				.getLayoutParams();
		if (rlp != null) {
			rlp.topMargin = 0;
			rlp.height = getResources().getDimensionPixelSize(
					R.dimen.voice_talk_map_height);
			mapLayout.setLayoutParams(rlp);
			mapLayout.setTag(0);
			mapView.setVisibility(View.VISIBLE);
			if (mapBtn != null)
				((ImageView) mapBtn)
						.setImageResource(R.drawable.ic_up_arrow);
			BrowserSession.getInstance().prefs.edit().putInt(
					"PREFERENCES_TALK_MAP_SHOW", 0).commit();
		}
	}

	/**
	 * The MapView has to receive the activity's resume, pause and destroy calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		if (mapView != null)
			mapView.onResume();
	}

	@Override
	protected void onPause() {
		if (mapView != null)
			mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			mapView.onPause();
			mapView.onDestroy();
			mapView = null;
		}
		// The cache is static and holds views created with this activity as their context.
		// Clearing it stops them from keeping the destroyed activity in memory.
		itemViewCache.clear();
		// A newer instance may already have replaced the reference, so it is cleared only if it
		// still points to this one.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/**
	 * Appends a message to the shown conversation and returns its list index, or -1 when there is
	 * no list or the main-thread handoff fails.
	 */
	public final long addItem(VoiceNewItem item) {
		final VoiceNewItem item0 = item;
		// Off the main thread, the call is wrapped in a FutureTask and posted to the main looper,
		// and the caller blocks in get() until it has run. This keeps every change to talkItems
		// and the adapter on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			FutureTask<Long> task = new FutureTask<Long>(new Callable<Long>() {
				@Override
				public Long call() {
					return addItem(item0);
				}
			});
			handler.post(task);
			try {
				return task.get();
			} catch (Exception ex) {
				Logger.logThrowableWithTag(TAG, ex);
				return -1;
			}
		}
		long itemId = -1;
		if (talkItems != null) {
			if (talkItems.add(item)) {
				// The item was just appended, so lastIndexOf finds it at the end: size - 1.
				itemId = talkItems.lastIndexOf(item);
				if (!hasNewTalk)
					hasNewTalk = true;
			}
			if (listView != null && listView.getAdapter() != null)
				((VoiceListAdapter) listView.getAdapter()).notifyDataSetChanged();
			// The adapter has just been notified directly. refreshList notifies it again on a
			// later pass and also updates the clear button.
			refreshList();
		}
		return itemId;
	}

	/**
	 * Gives other code the key of the conversation that is showing, or null when none is.
	 */
	public static String currentMac() {
		return currentItem == null ? null : currentItem
				.getMac();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public final void refreshList() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int selection = -1;
				if (listView != null && listView.getAdapter() != null) {
					((VoiceListAdapter) listView.getAdapter())
							.notifyDataSetChanged();
					if (selection >= 0)
						listView.setSelection(selection);
					// The clear button is enabled only while the conversation has messages.
					if (clearButton != null)
						clearButton.setEnabled(talkItems != null
								&& talkItems.size() > 0);
				}
			}
		});
	}

	/**
	 * Reads the static talkItems directly, so it always shows the list of the conversation that is
	 * currently selected. Item ids are list positions.
	 */
	final class VoiceListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return talkItems == null ? 0 : talkItems.size();
		}

		@Override
		public Object getItem(int index) {
			return talkItems == null ? null : talkItems.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Null observers are skipped here rather than passed to the base class.
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null)
				super.unregisterDataSetObserver(observer);
		}

		/**
		 * convertView is ignored. Each item has one VoiceMessageView stored in the static cache. A
		 * new view is built from the item the first time it appears. A cached view is refreshed
		 * from the item: type 0 as a left message with user info, type 1 as a right message.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VoiceNewItem item = talkItems.get(position);
			VoiceMessageView cachedView = itemViewCache.get(item);
			VoiceMessageView messageView = cachedView;
			if (cachedView == null)
				messageView = new VoiceMessageView(
						VoiceTalkActivity.this, item);
			if (cachedView == null) {
				itemViewCache.put(item, messageView);
			} else if (item.getType() == 0) {
				messageView.setUserInfo(item);
				messageView.updateLeftItem(item);
			} else if (item.getType() == 1) {
				messageView.updateRightItem(item);
			}
			return messageView;
		}
	}

	/**
	 * 30 is the idle value. A release is ignored unless a touch-down has reset this below 30.
	 */
	int recordSeconds = 30;
	/**
	 * Set whenever a message is appended or the conversation is cleared. goBack reads it.
	 */
	private boolean hasNewTalk = false;
	private View inputLayout = null;
	private TextView titleText = null;
	protected PopupWindow popupWindow;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 0:
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				AppUtils.submitTask(new Runnable() {
					@Override
					public void run() {
						// Camera and picker results are matched through the pinned item, not
						// currentItem. The image is saved first, and only a successful save leads
						// to a message.
						final VoiceNewItem item = BrowserSession.getInstance().pinnedVoiceItem;
						if (item != null) {
							if (saveImageFromIntent(item, intent)) {
								if (item != null) {
									final VoiceNewItem vni = item;
									// A placeholder with "progress" and the pinned item's image
									// counter appears first. After postTalk returns, it receives
									// the real image path.
									BrowserSession.getInstance().pendingVoiceItem = null;
									AppUtils.submitTask(new Runnable() {
										@Override
										public void run() {
											try {
												final VoiceNewItem item0 = new VoiceNewItem(
														1, null, "progress", 1);
												item0.setImgSn(vni.getImgSn());
												VoiceTalkActivity.this
														.addItem(item0);
												// Rebuilds the same path that saveImageFromIntent
												// just wrote.
												final String imagePath = buildFilePath(
														vni, 1);
												AppUtils.postTalk(
														vni.getUid(), vni.getMac(),
														null, imagePath, 0, 0, 0);
												item0.setBmpPath(imagePath);
												VoiceTalkActivity.this.refreshList();
											} catch (Exception ex) {
												Logger.logThrowableWithTag(TAG,
														ex);
											}
										}
									});
								}
							}
						}
					}
				});
			}
			break;
		// The location picker (request code 2) returns its choice as JSON, which is parsed the
		// same way as an intent with command 7.
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				handleLocationResult(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Parses a LocationItem from the JSON extra, adds a local message with the place name and
	 * coordinates, and then sends it. Parse failures and Errors are both logged, not thrown.
	 */
	private void handleLocationResult(final Intent intent) {
		AppUtils.submitTask(new Runnable() {
			@Override
			public void run() {
				String json = intent == null ? null : intent
						.getStringExtra("EXTRA_ID_JSON");
				intent.getIntExtra("EXTRA_ID_X", -1);
				if (!TextUtils.isEmpty(json)) {
					try {
						Gson gson = new Gson();
						final LocationItem item = gson.fromJson(json,
								LocationItem.class);
						if (item != null) {
							// The pinned item set before the picker opened takes priority.
							// currentItem is the fallback, for example for the command 7 path.
							VoiceNewItem vni = BrowserSession.getInstance().pinnedVoiceItem;
							if (vni == null)
								vni = currentItem;
							if (vni != null) {
								final VoiceNewItem item1 = vni;
								AppUtils.submitTask(new Runnable() {
									@Override
									public void run() {
										try {
											final VoiceNewItem newItem = new VoiceNewItem(
													1, item.getLocName());
											newItem.setLatitude(
													item.getLatitude());
											newItem.setLongitude(
													item.getLongitude());
											newItem.setQtype(1);
											VoiceTalkActivity.this
													.addItem(newItem);
											VoiceTalkActivity.this.refreshList();
											// postTalk receives the place name as text and
											// longitude before latitude. A positive "aid" in the
											// reply is stored on the conversation item, and a
											// missing or null "aid" counts as -1.
											JSONObject jo = AppUtils
													.postTalk(
															item1.getUid(),
															item1.getMac(),
															item.getLocName(),
															null,
															0,
															item.getLongitude(),
															item.getLatitude());
											if (jo != null) {
												int aid = jo.isNull("aid") ? -1 : jo
														.getInt("aid");
												if (aid > 0)
													item1.setAid(aid);
											}
										} catch (Exception ex) {
											Logger.logThrowableWithTag(TAG,
													ex);
										}
									}
								});
							}
						}
					} catch (Exception ex) {
						Logger.logThrowableWithTag(TAG, ex);
					} catch (Error e) {
						Logger.logThrowableWithTag(TAG, e);
					}
				}
			}
		});
	}

	/**
	 * Writes the returned image to the path from buildFilePath and records that path on the item.
	 * Returns true only if a bitmap was produced and saveBitmap succeeds.
	 */
	private boolean saveImageFromIntent(VoiceNewItem vni, Intent intent0) {
		int orientation = 0;
		String path = buildFilePath(vni, 1);
		try {
			Bitmap bitmap0 = null;
			Uri data = intent0 == null ? null : intent0.getData();
			// A result intent with no Uri provides its bitmap in the "data" extra. That bitmap is
			// saved as it is, with no rotation or resampling.
			if (intent0 != null && data == null) {
				// No content uri: the result carries the bitmap itself
				bitmap0 = (Bitmap) intent0.getParcelableExtra("data");
			} else {
				// A picker Uri is copied to the target path first. When the intent itself is null,
				// nothing is copied, and the file the camera was asked to write at that path is
				// read.
				if (data != null) {
					InputStream stream = getContentResolver()
							.openInputStream(data);
					AppUtils.copyStreamToFile(stream, path);
				}
				orientation = BitmapUtils.getExifRotation(path);
				// A rotation other than 0 or 180 means the stored image lies on its side, so it is
				// decoded against 600x300 bounds, and against 360x600 otherwise. It is then
				// rotated upright before being saved over the same path.
				final boolean highPic = orientation != 0 && orientation != 180;
				if (highPic) {
					bitmap0 = BitmapUtils.decodeSampledBitmapFromFile(path, 600,
							300);
				} else {
					bitmap0 = BitmapUtils.decodeSampledBitmapFromFile(path, 360,
							600);
				}
				if (orientation != 0) {
					bitmap0 = BitmapUtils.rotateBitmap(bitmap0, orientation);
				}
			}
			// If no bitmap was produced, nothing is written and the item's image path is left
			// unchanged.
			if (bitmap0 != null) {
				vni.setBmpPath(path);
				return BitmapUtils.saveBitmap(bitmap0, path);
			}
		} catch (Exception ex) {
			Logger.logThrowableWithTag(TAG, ex);
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pause image loading while the list scrolls
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			ImageLoader.getInstance(this).resume();
			break;
		// Setting the resumed flag to false during touch scrolls and flings pauses loading. When
		// the list goes idle, resume() starts it again.
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			ImageLoader.getInstance(this).resumed = false;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			ImageLoader.getInstance(this).resumed = false;
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
