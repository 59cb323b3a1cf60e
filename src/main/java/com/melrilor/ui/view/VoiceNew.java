/*
 * Drives a chat-style voice panel: a list of VoiceNewItem entries drawn by cached VoiceMessageView
 * rows, a hold-to-talk voice button, a bottom bar that swaps with a text query box, and an answer
 * bar. The answer bar takes typed text, a held recording, a photo or a place for the question
 * stored as askEdit's tag. Entries live in the list shared with BrowserSession. Answer paths
 * insert an entry there, upload on a background task through AppUtils, then post a refresh to the
 * main-looper handler, and the adapter's count only moves on notify. The state field tracks the
 * mode: 0 default, 1 text query, 2 world-ask bar, 3 waiting countdown, 4 answering; bottomLayout's
 * tag, 0 or 1, marks whether the bottom bar or the text box is in front, and the visibility
 * setters check it before acting.
 */
package com.melrilor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.PointF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huohou.animation.Animation2;
import com.huohou.animation.PropertyAnimator;
import com.huohou.animation.PropertyAnimatorSet;
import com.huohou.media.VoiceRecorder;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.VoiceNewDbHelper;
import com.melrilor.model.adapter.PopupMenuAdapter;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.model.items.WelcomItem;
import com.melrilor.service.BackgroundService;
import com.melrilor.ui.activities.LocatiomSelectActivity;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.VoiceListActivity;
import com.melrilor.ui.activities.VoiceTalkActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceNew extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener {

	static final String TAG = VoiceNew.class.getSimpleName();

	/**
	 * Finger-down point on an item's web view; webTouchListener compares later move events against
	 * its y to tell a downward drag from an upward one.
	 */
	private PointF touchDownPoint = new PointF();
	Context context;
	private ListView listView;
	/**
	 * Assigned by reference from BrowserSession.voiceItems in the constructor, so entries added
	 * through the session show here once the adapter is notified.
	 */
	private List<VoiceNewItem> items = null;
	/**
	 * Sent with typed queries from voice_send_btn; getVoiceDomainId does not read it and always
	 * returns 0.
	 */
	private int domainId = 0;
	private ImageView voiceAnimImage;
	/**
	 * One VoiceMessageView per entry, reused by getView instead of the list's convertView; code
	 * that removes an entry drops it here too, as itemDeleteListener does.
	 */
	private Map<VoiceNewItem, VoiceMessageView> itemViews = new HashMap<VoiceNewItem, VoiceMessageView>();
	private RotateAnimation loadingAnimation;
	private ImageView loadImage = null;
	private EditText inputEdit;
	/**
	 * Its tag is the question item that typed, recorded, photo and location answers are for;
	 * askClickListener sets it and every answer path checks it before acting.
	 */
	EditText askEdit;
	private VoiceNewDbHelper dataStore = null;
	private TextView badgeText = null;
	private ClipDrawable volumeDrawable = null;
	private ImageView volumeImage;
	private CustomPageItem pageItem;
	private ImageView sendButton = null;
	private AnimationSet pulseAnimation;
	VoiceRecorder recorder;
	/**
	 * Photo-source menu opened by voice_input_camera; dismissed and nulled as soon as an entry is
	 * picked.
	 */
	PopupWindow popupWindow;
	public Runnable delayedTask;

	public VoiceNew(Context context) {
		this(context, null);
	}

	public VoiceNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Field initializers (handler, the listeners, countdownRunnable) run before this body, so they
	 * exist when wired here. The whole body sits in one try, so a failure is logged and leaves the
	 * rest of the panel unwired instead of failing inflation.
	 */
	public VoiceNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			this.context = context;

			items = BrowserSession.getInstance().voiceItems;
			// An empty session list gets a welcome entry, queued on a background task, so it may
			// arrive after the first layout.
			if (items.size() <= 0) {
				preloadWelcome(context);
			}
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.voice_new_view, null);

			listView = (ListView) view.findViewById(R.id.voiceList);
			loadImage = (ImageView) view.findViewById(R.id.voiceLoadImg);
			volumeImage = (ImageView) view.findViewById(R.id.volumeImg);
			voiceAnimImage = (ImageView) view
					.findViewById(R.id.voice_anim_layout);
			rightLayout = view.findViewById(R.id.voice_right_layout);
			leftLayout = view.findViewById(R.id.voice_left_layout);
			askInputLayout = view.findViewById(R.id.voice_ask_input_layout);
			worldAskLayout = view.findViewById(R.id.voice_ask_world_layout);
			worldButtonText = (TextView) worldAskLayout
					.findViewById(R.id.voice_world_btn_txt);
			// The volume image background must be a ClipDrawable; level 0 clips it fully until
			// setVolume raises it.
			volumeDrawable = (ClipDrawable) volumeImage.getBackground();
			volumeDrawable.setLevel(0);
			badgeText = (TextView) view.findViewById(R.id.voiceNum);
			voiceLayout = (RelativeLayout) view.findViewById(R.id.voice_layout);
			waitingView = view.findViewById(R.id.voice_waiting);
			sendButton = (ImageView) askInputLayout
					.findViewById(R.id.voice_ask_send_btn);
			sendButton.setOnClickListener(this);

			audioInputLayout = askInputLayout
					.findViewById(R.id.voice_ask_input_audio_layout);
			audioInputText = (TextView) audioInputLayout
					.findViewById(R.id.voice_ask_input_audio_txt);
			recordingProgress = view.findViewById(R.id.voice_recording_progress);

			recorder = VoiceRecorder.getInstance();
			// Hold-to-talk button: down schedules startRunnable and up schedules stopRunnable,
			// each 100 ms later and each cancelling the other, so an up within 100 ms of the down
			// drops the start and only the stop runs. Returning true keeps the whole gesture on
			// this button.
			voiceLayout.setOnTouchListener(new OnTouchListener() {
				// 记录按钮的按下坐标
				private final PointF downPoint = new PointF();
				private final PointF zeroPoint = new PointF();
				private Runnable startRunnable = new Runnable() {

					@Override
					public void run() {
						// Hides the spinner, ends any running recognition with true, then opens a
						// voice search with no query.
						stopLoadingAnim();
						if (MainActivity.instance != null) {
							MainActivity.instance.stopVoiceRecognition(true);
							MainActivity.instance.startVoiceSearch(null);
						}
					}
				};

				private Runnable stopRunnable = new Runnable() {

					@Override
					public void run() {
						if (MainActivity.instance != null) {
							// The spinner shows from here until something calls stopLoadingAnim.
							startLoadingAnim();
							MainActivity.instance.stopVoiceRecognition(false);
						}
					}
				};

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float x = event.getX();
					float y = event.getY();
					// 手指触摸widget后，所有事件均由widget接管
					// 这些事件实现了widget的按下释放效果
					switch (event.getAction()) {
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						requestParentIntercept(false);
						// 释放按钮并请求父容器重新允许拦截事件
						voiceLayout.setPressed(false);
						handler.removeCallbacks(startRunnable);
						handler.removeCallbacks(stopRunnable);
						handler.postDelayed(stopRunnable, 100);
						break;

					case MotionEvent.ACTION_DOWN:
						// Keeps a scrolling parent from taking the gesture while the button is
						// held.
						requestParentIntercept(true);
						// 修改widget的按下效果
						downPoint.set(x, y);
						zeroPoint.set(0, 0);
						voiceLayout.setPressed(true);
						// A new press also unschedules any pending countdown tick; countdown
						// itself keeps its value.
						handler.removeCallbacks(countdownRunnable);
						handler.removeCallbacks(stopRunnable);
						handler.removeCallbacks(startRunnable);
						handler.postDelayed(startRunnable, 100);
						break;

					default:
						break;
					}
					return true;
				}

			});

			// Built on a background task; setVoiceBtnSelect skips the pulse until this field is
			// set. The set scales from 1.2x to 5x about the center while fading from 1 to 0 over
			// 800 ms, both children repeating forever.
			if (pulseAnimation == null) {
				AppUtils.submitTask(new Runnable() {

					@Override
					public void run() {
						try {
							if (pulseAnimation == null) {
								pulseAnimation = new AnimationSet(true);
								pulseAnimation.setDuration(800);
								pulseAnimation
										.setInterpolator(new LinearInterpolator());

								ScaleAnimation scaleAnim = new ScaleAnimation(
										1.2f, 5f, 1.2f, 5f, Animation.RELATIVE_TO_SELF,
										0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
								scaleAnim.setRepeatMode(Animation.RESTART);
								scaleAnim.setRepeatCount(Animation.INFINITE);

								AlphaAnimation alphaAnim = new AlphaAnimation(1f,
										0f);
								alphaAnim.setRepeatMode(Animation.RESTART);
								alphaAnim.setRepeatCount(Animation.INFINITE);

								pulseAnimation.addAnimation(scaleAnim);
								pulseAnimation.addAnimation(alphaAnim);
							}
						} catch (Exception e) {
							Logger.logThrowableWithTag(TAG, e);
						}
					}
				});
			}

			// Hold-to-record answer for the question tagged on askEdit: down allocates a new audio
			// file and starts both recording and a progress tick; release or the time limit stops
			// the recorder and uploads the file.
			audioInputLayout.setOnTouchListener(new OnTouchListener() {
				// Set by the recorder's onStop (true only for a positive duration) and by onError;
				// the stop branch uploads only when it is true.
				private boolean recordOk = false;
				private VoiceNewItem recordItem = null;
				private Runnable progressRunnable = new Runnable() {
					@Override
					public void run() {
						// recordProgress counts half-second ticks from 0, with the first tick 10
						// ms after the press. The tick that draws 59 pushes it to 60 and falls
						// straight into the stop branch below, about 10 + 59 × 500 ms ≈ 29.5 s
						// after the press; 60 also means idle.
						if (recordProgress < 60) {
							((RoundProgressBar) recordingProgress)
									.setProgress(recordProgress++);
							handler.removeCallbacks(progressRunnable);
							handler.postDelayed(progressRunnable, 500);
						}
						if (recordProgress >= 60) {
							handler.removeCallbacks(progressRunnable);
							audioInputText.setText(R.string.voice_start_recording);
							recorder.stopRecording();
							if (recordItem != null && recordOk) {
								final VoiceNewItem item = recordItem;
								AppUtils.submitTask(new Runnable() {
									@Override
									public void run() {
										try {
											// allocateFilePath left the item's audio sn on the
											// file it returned, so this rebuilds the same path
											// without another search.
											String audio = buildFilePath(item, 0);
											if (new File(audio).exists()) {
												if (recorder == null) {
													recorder = VoiceRecorder
															.getInstance();
												}
												int duration = recorder
														.getAudioDuration(
																getContext(),
																audio);
												// Zero-length audio gets no placeholder and no
												// upload.
												if (duration > 0) {
													// Right-side placeholder with audio "progress",
													// inserted after the question before the upload; it
													// gets the real duration and path only once
													// postAnswer returns.
													VoiceNewItem progressItem = new VoiceNewItem(
															1,
															null, null,1);
													progressItem.setAudio("progress");

													BrowserSession
															.getInstance()
															.insertVoiceItemAfter(
																	item,
																	progressItem);
													resetInputState();

													JSONObject j = AppUtils
															.postAnswer(
																	item.getQid(),
																	null,
																	audio,
																	duration);
													progressItem
															.setDuration(duration);
													progressItem.setAudio(audio);
													refreshAdapter();
													try {
														if (j != null) {
															// A missing or null aid reads as -1; only a positive
															// id is stored on the question and leads to
															// claimExpForIds with the fixed id list.
															int aid = j.isNull("aid") ? -1
																	: j.getInt("aid");
															if (aid > 0) {
																item.setAid(aid);
																AppUtils.claimExpForIds(new int[] { 37, 38, 39, 40, 41 });
															}
														}
													} catch (JSONException e) {
														Logger.logThrowableWithTag(
																TAG, e);
													}
												}
											}
										} catch (Exception e) {
											Logger.logThrowableWithTag(TAG, e);
										}
									}
								});
							}
						}
					}
				};

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						audioInputLayout.setPressed(false);
						// Releasing early forces recordProgress to 60 and runs the tick in 10 ms,
						// which takes its stop-and-upload branch; when it is already 60 (not
						// recording) nothing is posted.
						if (recordProgress < 60) {
							handler.removeCallbacks(progressRunnable);
							recordProgress = 60;
							handler.postDelayed(progressRunnable, 10);
						}
						return true;
					case MotionEvent.ACTION_DOWN:
						Logger.logWarning(TAG,
								"mRecordingLayout onTouch");
						audioInputLayout.setPressed(true);
						audioInputText.setText(R.string.voice_stop_recording);
						// With no question tag nothing records, and the down falls through to
						// return false, so the press is not consumed.
						recordItem = askEdit != null
								&& askEdit.getTag() != null
								&& askEdit.getTag() instanceof VoiceNewItem ? (VoiceNewItem) askEdit
								.getTag() : null;
						if (recordItem != null) {
							recordProgress = 0;
							handler.removeCallbacks(progressRunnable);
							handler.postDelayed(progressRunnable, 10);
							final VoiceNewItem item = recordItem;
							// Picks the first unused audio file name for this question, advancing
							// the item's audio sn past existing files.
							final String path = allocateFilePath(item, 0);
							recorder.startRecording(path,
									new VoiceRecorder.RecordListener() {
										private boolean progressShown = false;

										@Override
										public void onStop(int duration) {
											// A non-positive duration counts as too short: the
											// file is deleted and recordOk cleared, so the stop
											// branch skips the upload.
											if (duration <= 0) {
												Toast.makeText(
														context,
														R.string.voice_recording_time_short,
														Toast.LENGTH_SHORT)
														.show();
												recordOk = false;
												FileUtils.deleteFile(new File(
														path));
											} else {
												Logger.logWarning(TAG,
														String.format("recordEnd recording time:%d",
																duration));
												recordOk = true;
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
											recordOk = false;
											Toast.makeText(
													context,
													R.string.voice_recording_no_permission,
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onAmplitude() {
											// The ring is shown and zeroed on the first amplitude
											// report only; after that progressRunnable draws it.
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
									});
							return true;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// While the strip is held, moves keep the parent from intercepting; once
						// it is released they give interception back.
						if (audioInputLayout.isPressed()) {
							requestParentIntercept(true);
							return true;
						} else {
							requestParentIntercept(false);
						}
						break;
					default:
						break;
					}
					return false;
				}
			});

			inputLayout = (RelativeLayout) view
					.findViewById(R.id.voice_input_layout);
			bottomLayout = (RelativeLayout) view.findViewById(R.id.voice_bottom_layout);

			view.findViewById(R.id.voice_ask_btn).setOnClickListener(this);
			view.findViewById(R.id.back_to_voice).setOnClickListener(this);
			view.findViewById(R.id.voice_send_btn).setOnClickListener(this);
			view.findViewById(R.id.voice_browser_btn).setOnClickListener(this);
			view.findViewById(R.id.voice_share_btn).setOnClickListener(this);
			view.findViewById(R.id.voice_clear_btn).setOnClickListener(this);
			view.findViewById(R.id.voice_his_btn).setOnClickListener(this);

			view.findViewById(R.id.voice_input_btn).setOnClickListener(this);
			view.findViewById(R.id.voice_input_location).setOnClickListener(
					this);
			view.findViewById(R.id.voice_input_camera).setOnClickListener(this);
			if (worldAskLayout != null) {
				worldAskLayout.findViewById(R.id.voice_world_close_btn)
						.setOnClickListener(this);
			}

			leftAskView = view.findViewById(R.id.voice_new_left_ask);
			// Selected state mirrors the VoiceWorldAskEnable preference (default true);
			// voice_ask_btn flips both.
			leftAskView.setSelected(BrowserSession.getInstance().prefs
					.getBoolean("VoiceWorldAskEnable", true));
			inputEdit = (EditText) view.findViewById(R.id.voice_input_edit);
			askEdit = (EditText) askInputLayout
					.findViewById(R.id.voice_input_ask_edit);
			askEdit.addTextChangedListener(inputWatcher);
			if (loadingAnimation == null) {
				loadingAnimation = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				loadingAnimation.setDuration(1000);
				loadingAnimation.setInterpolator(new LinearInterpolator());
				loadingAnimation.setRepeatCount(Animation.INFINITE);
			}
			listView.setOnScrollListener(this);
			listView.setOnTouchListener(this);
			// The adapter snapshots items.size() here; later growth shows only after
			// notifyAdapter.
			ItemAdapter adapter = new ItemAdapter();
			listView.setAdapter(adapter);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			dataStore = VoiceNewDbHelper.getInstance(this.context);
		} catch (Exception e) {
			Logger.logThrowableWithTag(TAG, e);
		}
	}

	/**
	 * Queues a welcome entry at the head of the session list. The text defaults to the input hint;
	 * if the saved welcome JSON parses to a non-empty list, a random entry's contents and url
	 * replace it (three entries give index 0, 1 or 2). A parse failure is logged and leaves the
	 * default.
	 */
	public static void preloadWelcome(final Context context) {
		AppUtils.submitTask(new Runnable() {

			@Override
			public void run() {
				String text = context
						.getString(R.string.voice_msg_input_hint);
				String imgUrl = null;
				String wc = BrowserSession.getInstance().prefs
						.getString("PREFERENCES_COMM_WELCOME_CONTENT",
								null);
				if (!TextUtils.isEmpty(wc)) {
					try {
						Logger.logWarning(TAG, 
								String.format("addWelcomeItem:%s", wc));
						List<WelcomItem> welcomItems = (List<WelcomItem>) new Gson()
								.fromJson(
										wc,
										new TypeToken<List<WelcomItem>>() {
										}.getType());
						if (welcomItems != null && welcomItems.size() > 0) {
							int x = new Random()
									.nextInt(welcomItems
											.size());
							WelcomItem wi = welcomItems
									.get(x);
							text = wi.contents;
							imgUrl = wi.url;
						}
					} catch (Exception e) {
						Logger.logThrowableWithTag(TAG, e);
					}

				}
				VoiceNewItem item = new VoiceNewItem(
						0, text, imgUrl);
				BrowserSession.getInstance().addVoiceItemFirst(item);
			}
		});
	}

	/**
	 * Appends the item on the main thread and returns a store id. For type 1 the text is looked
	 * up: an existing text has its time refreshed and its id returned, otherwise insertItem's
	 * result is returned. Other types are appended but return -1 and write nothing to the store;
	 * null does nothing and returns -1.
	 */
	public final long addItem(final VoiceNewItem item) {
		long ret = -1;
		if (item != null) {
			// Added on the main thread, where the list reads it: callers run on background tasks.
			handler.post(new Runnable() {
				@Override
				public void run() {
					items.add(item);
					notifyAdapter(-1); // the list must hear of it before its next layout
				}
			});
			if (item.getType() == 1) {
				ret = dataStore.getIdByText(item.getText());
				if (ret >= 0) {
					dataStore.updateTime(item.getText());
				} else {
					ret = dataStore.insertItem(item);
				}
			}
			// Posted after the add above on the same main-looper queue, so this notify sees the
			// new item.
			refreshAdapter();
			updateBadge();
		}
		return ret;
	}

	/**
	 * The count travels as the message what; handleMessage reads every message sent to handler as
	 * a badge count.
	 */
	public final void updateBadge() {
		int count = dataStore.getCount();
		handler.sendEmptyMessage(count);
	}

	public void setVolume(float volume) {
		// Volume is scaled by 100 and truncated, e.g. 0.427 gives level 42; setLevel is skipped
		// when the level is unchanged.
		int level = (int) (volume * 100);
		if (volumeDrawable != null && volumeDrawable.getLevel() != level) {
			volumeDrawable.setLevel(level);
		}
	}

	/**
	 * true enters answer mode: service command 7, answer bar shown, world-ask bar, bottom bar and
	 * text box hidden, bookmarks shown, state 4. false sends 5, hides the answer bar, keyboard and
	 * bookmarks, shows whichever of bottom bar or text box the tag marks in front, and sets state
	 * 0.
	 */
	public final void switchMode(boolean inputMode) {
		sendServiceCommand(!inputMode, true);
		setAskVisible(inputMode);
		if (inputMode) {
			setWorldAskVisible(!inputMode);
		}
		setBottomVisible(!inputMode);
		setInputVisible(!inputMode);
		if (!inputMode) {
			AppUtils.hideSoftInput(context, askEdit);
		}
		MainActivity.setBookmarksVisible(inputMode);
		state = inputMode ? 4 : 0;
	}

	public final void setAskVisible(boolean visible) {
		setViewVisible(askInputLayout, visible);
	}

	public final void setWorldAskVisible(boolean visible) {
		setViewVisible(worldAskLayout, visible);
	}

	/**
	 * Acts only while the bottom bar is marked in front (tag 0); a null tag blocks it.
	 */
	public final void setBottomVisible(boolean visible) {
		if (isBottomLayoutIdle()) {
			setViewVisible(bottomLayout, visible);
		}
	}

	public final void setInputVisible(boolean visible) {
		// Acts only while the text box is marked in front (tag 1); toString then Integer.valueOf
		// read the tag whether it is an Integer set in code or a numeric string.
		boolean set = bottomLayout != null && bottomLayout.getTag() != null
				&& Integer.valueOf(bottomLayout.getTag().toString()) == 1;
		if (set) {
			setViewVisible(inputLayout, visible);
		}
	}

	/**
	 * Hidden means GONE here; null views are ignored and an unchanged visibility is not set again.
	 */
	private static void setViewVisible(View view, boolean visible) {
		if (view != null && view.getVisibility() != (visible ? 
				View.VISIBLE : View.GONE)) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public int getVoiceDomainId() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voice_input_btn:
			// Shrinks the bottom bar; when that ends, inputLayout grows in and the tag flips to 1
			// with state 1.
			animateScaleIn(bottomLayout, false);
			break;
		case R.id.voice_his_btn:
			Logger.logWithTag(TAG, "set_left_layout");
			Intent voiceList = new Intent(context, VoiceListActivity.class);
			context.startActivity(voiceList);
			break;
		case R.id.voice_ask_btn:
			// Flips the stored preference, and commit writes it synchronously before the service
			// is told: command 7 when enabled, 6 when disabled.
			boolean ask = !BrowserSession.getInstance().prefs.getBoolean(
					"VoiceWorldAskEnable", true);
			setAskEnabled(ask);
			BrowserSession.getInstance().prefs.edit()
					.putBoolean("VoiceWorldAskEnable", ask).commit();
			sendServiceCommand(ask, false);
			Toast.makeText(
					context,
					ask ? R.string.voice_world_ask_enable
							: R.string.voice_world_ask_disabled,
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.voice_clear_btn:
			Logger.logWithTag(TAG, "voice_clean_btn");
			// A list holding only the welcome entry has nothing to clear; on confirm the list is
			// emptied and a new welcome entry queued.
			if (BrowserSession.getInstance().getVoiceItemCount() <= 1) {
				Toast.makeText(context, R.string.share_hh_voice_clear_tip,
						Toast.LENGTH_SHORT).show();
			} else {
				VoiceCleanDialog cleanListDialog = new VoiceCleanDialog(
						context, new VoiceCleanDialog.OnCleanConfirmListener() {
			
							@Override
							public void onCleanConfirmed() {
										items.clear();
										preloadWelcome(context);
										notifyAdapter(-1);
							}
						}, R.string.voice_clean_all_confirm);
				cleanListDialog.show();
			}
			break;
		case R.id.voice_share_btn:
			// Counts visible rows, not entries: sharing needs at least two on screen.
			if (listView.getChildCount() <= 1) {
				Toast.makeText(context, R.string.share_hh_voice_tip,
						Toast.LENGTH_SHORT).show();
			} else if (MainActivity.instance != null) {
				MainActivity.instance.shareContent();
			}
			break;
		case R.id.voice_browser_btn:
			MainActivity.instance.restoreTabsLayout();
			break;
		case R.id.back_to_voice:
			Logger.logWithTag(TAG, "back_to_voice");
			// Mirror of voice_input_btn: inputLayout shrinks, then the bottom bar grows back with
			// tag 0 and state 0.
			animateScaleOut(inputLayout, false);
			break;
		case R.id.voice_send_btn:
			Logger.logWithTag(TAG, "voice_send_btn");
			String queryString = inputEdit.getText().toString();
			// Empty text shows a toast and returns; otherwise the query goes to recognition with
			// domainId and the box is cleared.
			if (TextUtils.isEmpty(queryString)) {
				Toast.makeText(context, R.string.voice_edit_empty_toast,
						Toast.LENGTH_SHORT).show();
				return;
			}
			MainActivity.instance.startVoiceRecognition(queryString,
					domainId);
			inputEdit.setText("");
			AppUtils.hideSoftInput(context, inputEdit);
			break;
		case R.id.voice_ask_send_btn:
			// One button toggles between keyboard and record strip. With the text box hidden it
			// shows the box and keyboard; with the box shown but empty it returns to the record
			// strip; with text it empties the box and posts the text answer in the background.
			// Disabling here and re-enabling in finally spans only this synchronous part.
			try {
				sendButton.setEnabled(false);
				if (askEdit != null && askEdit.getTag() != null
						&& askEdit.getTag() instanceof VoiceNewItem) {
					Logger.logWarning(TAG, 
							String.format("onClick %s",
									"voice_ask_send_btn VoiceNewItem"));
					final VoiceNewItem tag = (VoiceNewItem) askEdit.getTag();
					if (tag != null) {
						if (askEdit.getVisibility() != View.VISIBLE) {
							if (audioInputLayout.getVisibility() != View.GONE) {
								// INVISIBLE keeps the strip's space in the layout, unlike GONE.
								audioInputLayout.setVisibility(View.INVISIBLE);
							}
							askEdit.setVisibility(View.VISIBLE);
							sendButton
									.setImageResource(R.drawable.ic_voice_input_voice);
							askEdit.requestFocus();
							AppUtils.showSoftInput2(getContext(), askEdit);
						} else {
							final Editable et = askEdit.getText();
							// Copied before et.clear below, since the background task runs after
							// the box is emptied.
							final String s = !TextUtils.isEmpty(et) ? et
									.toString() : null;
							if (TextUtils.isEmpty(s)) {
								if (audioInputLayout.getVisibility() != View.VISIBLE) {
									audioInputLayout.setVisibility(View.VISIBLE);
								}
								AppUtils.hideSoftInput(getContext(),
										askEdit);
								askEdit.setVisibility(View.INVISIBLE);
								sendButton
										.setImageResource(R.drawable.ic_voice_input_key_voice);
							} else {
								et.clear();
								if (tag != null) {
									AppUtils.submitTask(new Runnable() {
										public void run() {
											try {
												// Text answer entry: right side, qtype 1, inserted
												// after the question before the upload.
												VoiceNewItem item = new VoiceNewItem(
														1,
														s);
												item.setQtype(1);
												BrowserSession
														.getInstance()
														.insertVoiceItemAfter(
																tag, item);
												resetInputState();
												JSONObject j = AppUtils
														.postAnswer(
																tag.getQid(), s, null, 0);
												try {
													if (j != null) {
														int aid = j.isNull("aid") ? -1
																: j.getInt("aid");
														if (aid > 0) {
															tag.setAid(aid);
															AppUtils.claimExpForIds(new int[] { 37, 38, 39, 40, 41 });
														}
													}
												} catch (JSONException e) {
													Logger.logThrowableWithTag(
															TAG, e);
												}
											} catch (Exception e) {
												Logger.logThrowableWithTag(
														TAG, e);
											}
										}
									});
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.logThrowableWithTag(TAG, e);
			} finally {
				sendButton.setEnabled(true);
			}
			break;
		case R.id.voice_input_camera:
			// The popup offers two sources for an image answer: entry 0 starts the camera writing
			// to a newly allocated file (request 22), entry 1 opens a gallery pick (request 23).
			// Both first store the question in pendingVoiceItem, which sendAudioItem clears.
			if (askEdit != null && askEdit.getTag() != null
					&& askEdit.getTag() instanceof VoiceNewItem) {
				final VoiceNewItem tag = (VoiceNewItem) askEdit.getTag();
				View view = LayoutInflater.from(getContext()).inflate(R.layout.popwin, null);
				view.setBackgroundResource(R.drawable.ic_voice_pop_bg);
				final ListView popListView = (ListView) view.findViewById(R.id.lv_popwin);
				//通过适配器为ListView添加数据
	            popListView.setAdapter(new PopupMenuAdapter(getContext()));
	            
				//观察按钮的坐标
				int[] itemLocation = new int[2];
				int[] locationTue = new int[2];
				v.getLocationInWindow(itemLocation);
				Logger.logWarning(TAG, 
						String.format("showImagePopupWindow %d,%d", 
								itemLocation[1], locationTue[1]));
				
				popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
				//设置空的透明背景
				popupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
				//设置弹窗出现或消失的动画
	            popupWindow.setAnimationStyle(R.style.AnimationBottomInOut);
	            //设置弹窗在按钮上的位置
	            popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, (int) (v.getWidth() * 0.666f), itemLocation[1] - AppUtils.dpToPx(115.0f));
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
	            
				popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
						try {
							AppUtils.submitTask(new Runnable() {
	                    		@Override
								public void run() {
	                    			if (tag != null) {
									// Allocated on the background task, advancing the question's
									// image sn past existing files.
									final String path = allocateFilePath(tag, 1);
									BrowserSession.getInstance().pendingVoiceItem = tag;
									try {
										switch (position) {
										case 0: {
											MainActivity activity = MainActivity.instance;
											File file = new File(path);
											// Directories are made only when neither the file nor
											// its parent exists.
											if (!file.exists() && !file.getParentFile().exists()) {
												file.getParentFile().mkdirs();
											}
											Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											// EXTRA_OUTPUT asks the camera app to write the full
											// image to this file.
											intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
											try {
												activity.startActivityForResult(intent, 22);
											} catch (Exception e) {
												Logger.logThrowableWithTag(MainActivity.TAG, e);
											}
											break;
										}
										case 1: {
											MainActivity activity = MainActivity.instance;
											File file = new File(path);
											if (!file.exists() && !file.getParentFile().exists()) {
												file.getParentFile().mkdirs();
											}
											Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
											intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
											try {
												activity.startActivityForResult(intent, 23);
											} catch (Exception e) {
												Logger.logThrowableWithTag(MainActivity.TAG, e);
											}
											break;
										}
										}
									} catch (Exception e) {
										Logger.logThrowableWithTag(TAG, e);
									}
	                    			}
								}
	                    	});
						} finally {
							// The popup closes whatever entry was picked, even if submitting the
							// task throws.
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});
			}
			break;
		case R.id.voice_input_location:
			if (askEdit != null && askEdit.getTag() != null
					&& askEdit.getTag() instanceof VoiceNewItem) {
				VoiceNewItem tag = (VoiceNewItem) askEdit.getTag();
				BrowserSession.getInstance().pendingVoiceItem = tag;
				try {
					MainActivity activity = MainActivity.instance;
					Intent intent = new Intent(activity,
							LocatiomSelectActivity.class);
					intent.putExtra("EXTRA_ID_X", tag.getQid());
					activity.startActivityForResult(intent, 24);
				} catch (Exception e) {
					Logger.logThrowableWithTag(TAG, e);
				}
			}
			break;
		case R.id.voice_world_close_btn:
			resetToDefault();
			break;
		}
	}

	public final void setAskEnabled(boolean enabled) {
		leftAskView.setSelected(enabled);
	}

	/**
	 * The bottom bar counts as in front only with tag 0; a null tag gives false.
	 */
	private boolean isBottomLayoutIdle() {
		return bottomLayout != null && bottomLayout.getTag() != null
				&& Integer.valueOf(bottomLayout.getTag().toString()) == 0;
	}

	/**
	 * Side layouts are hidden with INVISIBLE, so they keep their space; nothing changes unless the
	 * bottom bar is in front.
	 */
	private void setLeftLayoutsVisible(boolean visible) {
		if (isBottomLayoutIdle()) {
			int v = visible ? View.VISIBLE : View.INVISIBLE;
			if (leftLayout != null && leftLayout.getVisibility() != v) {
				leftLayout.setVisibility(v);
			}
			if (rightLayout != null && rightLayout.getVisibility() != v) {
				rightLayout.setVisibility(v);
			}
		}
	}

	/**
	 * Only while the bottom bar is visible. Selecting marks the voice button, hides the side
	 * layouts and shows the pulsing image; deselecting hides the image and shows the side layouts
	 * unless the waiting ring is visible.
	 */
	public void setVoiceBtnSelect(boolean select) {
		if (bottomLayout != null
				&& bottomLayout.getVisibility() == View.VISIBLE) {
			if (voiceLayout != null) {
				voiceLayout.setSelected(select);
			}
			setLeftLayoutsVisible(select ? false : waitingView == null
					|| waitingView.getVisibility() != View.VISIBLE);
			if (voiceAnimImage != null) {
				// clearAnimation first, so a reselect restarts the pulse; the pulse only starts
				// once the background build has set pulseAnimation.
				voiceAnimImage.clearAnimation();
				if (select && pulseAnimation != null) {
					voiceAnimImage.startAnimation(pulseAnimation);
				}
				voiceAnimImage.setVisibility(select ? View.VISIBLE
						: View.GONE);
			}
		}
	}

	/**
	 * Scales view in both axes over 300 ms: 1 to 0 when show is false, 0 to 1 when true. Showing
	 * hides the keyboard, makes view visible and removes bottomLayout at the start; hiding ends by
	 * growing bottomLayout back with tag 0 and state 0. A view scaled to 0 stays VISIBLE until the
	 * partner animation's start hides it.
	 */
	private void animateScaleOut(final View view, final boolean show) {
		PropertyAnimatorSet animatorSet = new PropertyAnimatorSet();
		PropertyAnimator scaleXAnimator = PropertyAnimator.create(view,
				"scaleX", new float[] { show ? 0f : 1f, show ? 1f : 0f });
		PropertyAnimator scaleYAnimator = PropertyAnimator.create(view,
				"scaleY", new float[] { show ? 0f : 1f, show ? 1f : 0f });
		animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.addListener(new Animation2.AnimationListener() {
			@Override
			public void onAnimationStart(Animation2 animator) {
				if (show) {
					AppUtils.hideSoftInput(context,
							inputEdit);
					view.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animation2 animator) {
			}

			@Override
			public void onAnimationEnd(Animation2 animator) {
				if (!show) {
					animateScaleIn(bottomLayout, true);
					bottomLayout.setTag(0);
					state = 0;
				}
			}

			@Override
			public void onAnimationRepeat(Animation2 animator) {
			}
		});
		animatorSet.setDuration(300).start();
	}

	/**
	 * Same scaling as animateScaleOut with the roles swapped: showing makes view visible and
	 * removes inputLayout at the start; hiding ends by growing inputLayout in with tag 1 and state
	 * 1.
	 */
	private void animateScaleIn(final View view, final boolean show) {
		PropertyAnimatorSet animatorSet = new PropertyAnimatorSet();
		PropertyAnimator scaleXAnimator = PropertyAnimator.create(view,
				"scaleX", new float[] { show ? 0f : 1f, show ? 1f : 0f });
		PropertyAnimator scaleYAnimator = PropertyAnimator.create(view,
				"scaleY", new float[] { show ? 0f : 1f, show ? 1f : 0f });
		animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.addListener(new Animation2.AnimationListener() {
			@Override
			public void onAnimationStart(Animation2 animator) {
				if (show) {
					AppUtils.hideSoftInput(context,
							inputEdit);
					view.setVisibility(View.VISIBLE);
					inputLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animation2 animator) {
			}

			@Override
			public void onAnimationEnd(Animation2 animator) {
				if (!show) {
					animateScaleOut(inputLayout, true);
					bottomLayout.setTag(1);
					state = 1;
				}
			}

			@Override
			public void onAnimationRepeat(Animation2 animator) {
			}
		});
		animatorSet.setDuration(300).start();
	}

	public int getDomainId() {
		return domainId;
	}

	public void setDomainId(int domainId) {
		this.domainId = domainId;
	}

	public CustomPageItem getPageItem() {
		return pageItem;
	}

	public void setPageItem(CustomPageItem pageItem) {
		this.pageItem = pageItem;
	}

	private final class ItemAdapter extends BaseAdapter {
		// The count that the list was last told of: the background service adds items from its own
		// thread, and the list takes them at the next notify on the main thread.
		private int count = items == null ? 0 : items.size();

		private ItemAdapter() {
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public void notifyDataSetChanged() {
			// Resyncs count before notifying, so the list sees only the entries added up to this
			// main-thread call.
			count = items == null ? 0 : items.size();
			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Ignores null, which the base observable would reject with an exception.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored; each entry keeps the view cached in itemViews.
			VoiceNewItem item = items.get(position);
			VoiceMessageView v = itemViews.get(item);
			VoiceMessageView ret = v;
			if (ret == null) {
				ret = new VoiceMessageView(context,
						item, 0, askClickListener, 
						itemActionListener, itemClickListener);
			}
			// A new view is built already filled, so only a cached one is refreshed: type 0 on the
			// left with user info, type 1 on the right.
			if (v == null) {
				itemViews.put(item, ret);
			} else if (item.getType() == 0) {
				ret.setUserInfo(item);
				ret.updateLeftItem(item);
			} else if (item.getType() == 1) {
				ret.updateRightItem(item);
			}
			// Type 3 rows hold a web view: it resumes here only when the list is not scrolling,
			// otherwise scrollIdleRunnable resumes it later. Every bind gives it the touch and
			// close listeners.
			if (item.getType() == 3) {
				if (!scrolling) {
					ret.resumeWebView();
				}
				ret.webView.setOnTouchListener(webTouchListener);
				ret.closeListener = itemDeleteListener;
			}
			return ret;
		}

	}

	public final boolean isInputMode() {
		return state == 4;
	}

	/**
	 * Opens the talk screen with the tapped entry serialized by Gson; NEW_TASK lets a non-activity
	 * context start it. talkJsons is cleared only after the JSON holds it.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && v.getTag() != null
					&& v.getTag() instanceof VoiceNewItem) {
				VoiceNewItem item = (VoiceNewItem) v.getTag();
				try {
					String json = new Gson().toJson(item);
					Intent intent = new Intent(
							context, VoiceTalkActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("EXTRA_ID_JSON", json);
					context.startActivity(intent);
					item.talkJsons = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Tapping the ask control on an entry: a visible waiting ring is clicked first, which resets
	 * the panel. The answer box is then emptied, answer mode entered and the box tagged with the
	 * entry; a null or untagged view leaves the previous tag in place.
	 */
	private OnClickListener askClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (waitingView != null && waitingView.getVisibility() == View.VISIBLE) {
				waitingView.performClick();
			}
			VoiceNewItem tag = null;
			if (v != null && v.getTag() != null
					&& v.getTag() instanceof VoiceNewItem) {
				tag = (VoiceNewItem) v.getTag();
			}
			Logger.logWarning(TAG, 
					String.format("mAskOnClickListener item.qid:%s",
							tag == null ? "" : tag.getQid()));
			Editable et = askEdit.getText();
			if (et != null) {
				et.clear();
			}
			switchMode(true);
			if (tag != null) {
				askEdit.setTag(tag);
			}
		}
	};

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
			if (s != null && sendButton != null) {
				try {
					// Tag -1 means unset, 0 the voice icon, 1 the send icon; the image changes
					// only when the box flips between empty and non-empty.
					int tag = sendButton.getTag() == null ? -1 : (Integer) sendButton
							.getTag();
					if (s.length() == 0 && tag != 0) {
						sendButton
								.setImageResource(R.drawable.ic_voice_input_voice);
						sendButton.setTag(0);
					} else if (s.length() > 0 && tag != 1) {
						sendButton
								.setImageResource(R.drawable.ic_voice_send_text);
						sendButton.setTag(1);
					}
				} catch (Exception e) {
					Logger.logThrowableWithTag(TAG, e);
				}

			}
		}
	};

	/**
	 * Accept button (showBtnId 1): on a background task, when the question's pageCounts value is
	 * not positive, asks the server to accept the answer. Result 1 marks it accepted, stores the
	 * aid under the qid and zeroes countdown, then on the main thread disables the button, swaps
	 * its icon, resets the panel and refreshes; any other result toasts a failure.
	 */
	private OnClickListener itemActionListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (v != null && v.getTag() != null
					&& v.getTag() instanceof VoiceNewItem) {
				final VoiceNewItem tag = (VoiceNewItem) v.getTag();
				if (tag != null && tag.getShowBtnId() == 1) {
					AppUtils.submitTask(new Runnable() {
						@Override
						public void run() {
							try {
								if (BrowserSession.getInstance().pageCounts
										.get(tag.getQid()) <= 0) {
									int result = AppUtils.acceptAnswer(
											MainActivity.getMobInfo(),
											MainActivity.getUserInfo(), tag.getAid());
									if (result == 1) {
										tag.setAccept(1);
										BrowserSession.getInstance().pageCounts
												.put(tag.getQid(), tag.getAid());
										// countdownRunnable acts only while countdown is positive,
										// so this stops it at its next run.
										countdown = 0;
										handler.post(new Runnable() {
											@Override
											public void run() {
												v.setEnabled(false);
												((TextView) v)
														.setCompoundDrawablesWithIntrinsicBounds(
																R.drawable.ic_voice_good_accept,
																0, 0, 0);
												resetToDefault();
												notifyAdapter(-1);
											}
										});
									} else {
										handler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context,
														R.string.Commons_Fail,
														Toast.LENGTH_SHORT)
														.show();
											}
										});
									}
								}
							} catch (Exception e) {
								Logger.logThrowableWithTag(TAG, e);
							}
						}
					});
				}
			}
		}
	};

	private OnClickListener waitingClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			resetToDefault();
		}
	};

	/**
	 * Waiting ring, a RoundProgressBar; countdownRunnable shows it and gives it
	 * waitingClickListener.
	 */
	private View waitingView = null;

	/**
	 * Half-second ticks left on the waiting ring, so 360 is 3 minutes; 0 or -1 stops
	 * countdownRunnable.
	 */
	public int countdown = 360;
	/**
	 * Each tick sets state 3, hides the world-ask bar, bottom bar and text box, shows the ring,
	 * decrements and draws countdown, then reschedules itself 500 ms later. removeCallbacks keeps
	 * only one tick pending. At 0 it clicks the ring, which runs resetToDefault, and sets state 0.
	 */
	public Runnable countdownRunnable = new Runnable() {
		private int lastCountdown = countdown;

		@Override
		public void run() {
			if (countdown > 0) {
				if (countdown == 360) {
					lastCountdown = countdown;
				}
				if (state != 3) {
					state = 3;
				}
				setWorldAskVisible(false);
				setBottomVisible(false);
				setInputVisible(false);
				if (waitingView.getVisibility() != View.VISIBLE) {
					waitingView.setVisibility(View.VISIBLE);
					waitingView.setOnClickListener(waitingClickListener);
				}
				countdown--;
				((RoundProgressBar) waitingView)
						.setProgress(countdown);
				lastCountdown = countdown;
				if (countdown > 0) {
					handler.removeCallbacks(countdownRunnable);
					handler.postDelayed(countdownRunnable, 500);
				} else {
					waitingView.performClick();
					state = 0;
				}
			}
		}
	};

	private RelativeLayout voiceLayout;

	private RelativeLayout inputLayout, bottomLayout;

	private View askInputLayout;

	public View worldAskLayout = null;

	private View rightLayout = null, leftLayout = null;

	private View leftAskView;

	TextView worldButtonText;

	View audioInputLayout = null;

	View recordingProgress = null;

	TextView audioInputText = null;

	// 录音进度，60 表示未在录音
	int recordProgress = 60;

	/**
	 * Written by switchMode, the scale animations, countdownRunnable, resetToDefault and
	 * VoiceNewDelayedTask; onTouch and isInputMode read it.
	 */
	public int state = 0;
	/**
	 * Drops a closed entry from both the list and the view cache, then notifies, even for null.
	 */
	private VoiceMessageView.ItemCloseListener itemDeleteListener = new VoiceMessageView.ItemCloseListener() {
		@Override
		public void onItemClose(VoiceNewItem item) {
			if (item != null) {
				items.remove(item);
				itemViews.remove(item);
			}
			notifyAdapter(-1);
		}
	};

	/**
	 * Image answer for source: clears pendingVoiceItem, then in the background inserts a
	 * right-side placeholder carrying the source's image sn and resets the panel. It uploads the
	 * file named by that sn and only then gives the placeholder its bitmap path; a positive
	 * returned aid is stored as for audio.
	 */
	public final void sendAudioItem(final VoiceNewItem source) {
		if (source != null) {
			BrowserSession.getInstance().pendingVoiceItem = null;
			AppUtils.submitTask(new Runnable() {
				@Override
				public void run() {
					try {
						final VoiceNewItem progressItem = new VoiceNewItem(
								1, null, "progress",
								1);
						progressItem.setImgSn(source.getImgSn());
						BrowserSession.getInstance().insertVoiceItemAfter(
								source, progressItem);
						resetInputState();
						// Rebuilds the name allocateFilePath produced when the photo was
						// requested, from the source's current image sn.
						String path = buildFilePath(source, 1);
						JSONObject j = AppUtils.postAnswer(source.getQid(),
								null, path, 0);
						progressItem.setBmpPath(path);
						refreshAdapter();
						try {
							if (j != null) {
								int aid = j.isNull("aid") ? -1 : j.getInt("aid");
								if (aid > 0) {
									source.setAid(aid);
									AppUtils.claimExpForIds(new int[] { 37, 38, 39, 40, 41 });
								}
							}
						} catch (JSONException e) {
							Logger.logThrowableWithTag(TAG, e);
						}
					} catch (Exception e) {
						Logger.logThrowableWithTag(TAG, e);
					}
				}
			});
		}
	}

	/**
	 * Posted to the main looper, so background tasks may call it; it leaves answer mode and
	 * refreshes the list.
	 */
	public final void resetInputState() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				switchMode(false);
				notifyAdapter(-1);
			}
		});
	}

	public final void refreshAdapter() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyAdapter(-1);
			}
		});
	}

	/**
	 * Main-looper handler for posted UI work; its messages carry the badge count: 0 or less hides
	 * the badge, 1 to 98 show the number, and 99 and up show "99+".
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int count = msg.what;
			if (count <= 0) {
				if (badgeText.getVisibility() != View.INVISIBLE) {
					badgeText.setVisibility(View.INVISIBLE);
				}
			} else {
				if (badgeText.getVisibility() != View.VISIBLE) {
					badgeText.setVisibility(View.VISIBLE);
				}
				badgeText.setText(count < 99 ? String.valueOf(count) : "99+");
			}
		}
	};
	private static final String baseDir = FileUtils.getAudioDir()
			+ File.separator;
	/**
	 * Arguments are the question id, then a sequence number; qid 12 with sn 3 gives va_12_3.amr in
	 * the audio directory.
	 */
	public static final String audioFileFormat = baseDir + "va_%1$d_%2$d.amr";
	public static final String questionAudioFileFormat = baseDir + "va_q_%1$d_%2$d.amr";
	private final static String imageDir = FileUtils.getImageDir()
			+ File.separator;
	public static final String imageFileFormat = imageDir + "vai_%1$d_%2$d.jpg";

	/**
	 * Finds the first sn, starting from the item's stored one, whose file does not yet exist, and
	 * returns that path (format 0 audio, otherwise image). Each existing file moves the stored sn
	 * past it: with stored 0, file 0 present and file 1 absent, the stored sn becomes 1 and the
	 * path for 1 is returned. A null item returns null.
	 */
	public static String allocateFilePath(VoiceNewItem item, int format) {
		String file = null;
		if (item != null) {
			int sn = format == 0 ? item.getAudioSn() : item.getImgSn();
			while (true) {
				String filePath = String
						.format(format == 0 ? audioFileFormat : imageFileFormat, item.getQid(), sn++);
				boolean ret = new File(filePath).exists();
				if (ret) {
					if (format == 0) {
						item.setAudioSn(sn);
					} else {
						item.setImgSn(sn);
					}
				}
				if (!ret) {
					file = filePath;
					break;
				}
			}
		}
		return file;
	}

	/**
	 * Path for the item's current sn with no existence check; after allocateFilePath it names the
	 * allocated file.
	 */
	public static String buildFilePath(VoiceNewItem item, int format) {
		String path = null;
		if (item != null) {
			path = String.format(format == 0 ? audioFileFormat : imageFileFormat, item.getQid(),
							format == 0 ? item.getAudioSn() : item.getImgSn());
		}
		return path;
	}

	/**
	 * Refreshes the adapter count and data; a position of 0 or more also scrolls there, and -1
	 * only refreshes. It touches the list, so background callers go through refreshAdapter or
	 * resetInputState.
	 */
	public final void notifyAdapter(int position) {
		if (listView != null && listView.getAdapter() != null) {
			((ItemAdapter) listView.getAdapter()).notifyDataSetChanged();
			if (position >= 0) {
				listView.setSelection(position);
			}
		}
	}

	/**
	 * Lets a type 3 row's web view scroll inside the list. On a move it climbs the parents to the
	 * enclosing VoiceMessageView; dragging down at scrollY 0, or up at the content's bottom, hands
	 * the gesture back to the list and consumes the event. Otherwise it asks the list not to
	 * intercept and returns false, so the web view still handles it. Up restores interception and
	 * focuses the web view.
	 */
	private OnTouchListener webTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				VoiceMessageView vt = null;
				ViewParent p = v != null ? v.getParent() : null;
				while (p != null && !(p instanceof VoiceMessageView)) {
					p = p.getParent();
				}
				if (p != null) {
					vt = (VoiceMessageView) p;
				}
				if (event.getY() - touchDownPoint.y >= 0) {
					if (vt != null && vt.getmWeb().getScrollY() == 0) {
						listView.requestDisallowInterceptTouchEvent(false);
						return true;
					}
				} else {
					// Scaled content height equal to height plus scrollY means the bottom: content
					// 1000 at scale 2 is 2000, and height 800 with scrollY 1200 also makes 2000.
					if (vt != null
							&& (int) (vt.getmWeb().getContentHeight() * vt
									.getmWeb().getScale()) == vt.getmWeb()
									.getHeight() + vt.getmWeb().getScrollY()) {
						listView.requestDisallowInterceptTouchEvent(false);
						return true;
					}
				}
				listView.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				listView.requestDisallowInterceptTouchEvent(false);
				if (v != null && !v.hasFocus()) {
					v.requestFocus();
				}
				break;
			}
			return false;
		}
	};

	public final void sendServiceCommand(boolean stop, boolean ask) {
		Intent intent = new Intent(context, BackgroundService.class);
		// stop sends 5; otherwise ask picks 7 over 6.
		int cmd = stop ? 5 : (ask ? 7 : 6);
		intent.putExtra("cmd", cmd);
		context.startService(intent);
	}

	/**
	 * Shows the bottom bar or text box (whichever the tag marks in front) and the side layouts,
	 * and hides the world-ask and answer bars. It also stops and hides the countdown, sets state 0
	 * and sends service command 5.
	 */
	public final void resetToDefault() {
		setBottomVisible(true);
		setInputVisible(true);
		setLeftLayoutsVisible(true);
		setWorldAskVisible(false);
		setAskVisible(false);
		// -1 makes any pending countdown tick do nothing.
		countdown = -1;
		if (waitingView.getVisibility() != View.GONE) {
			waitingView.setVisibility(View.GONE);
		}
		state = 0;
		sendServiceCommand(true, false);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * true forbids the parent from intercepting touch events; false allows it again.
	 */
	public final void requestParentIntercept(boolean request) {
		ViewParent p = getParent();
		if (p != null) {
			p.requestDisallowInterceptTouchEvent(request);
		}
	}

	/**
	 * Posted, so callable from any thread; the rotation restarts from the beginning on each call.
	 */
	public final void startLoadingAnim() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadImage != null) {
					if (loadImage.getVisibility() != View.VISIBLE) {
						loadImage.setVisibility(View.VISIBLE);
					}
					loadImage.clearAnimation();
					loadImage.startAnimation(loadingAnimation);
				}
			}
		});

	}

	public final void stopLoadingAnim() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadImage != null && loadImage.getVisibility() != View.GONE) {
					loadImage.clearAnimation();
					loadImage.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Volatile because scrollIdleRunnable's background task reads it.
	 */
	private volatile boolean scrolling = false;

	/**
	 * Flinging or touch-scrolling pauses the image loader and cancels a pending web-view resume.
	 * Idle resumes the loader and schedules scrollIdleRunnable 60 ms later, so a quick new scroll
	 * cancels it.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_FLING:
			scrolling = true;
			ImageLoader.getInstance(context).resumed = false;
			handler.removeCallbacks(scrollIdleRunnable);
			break;
		case SCROLL_STATE_IDLE:
			scrolling = false;
			ImageLoader.getInstance(context).resume();
			handler.removeCallbacks(scrollIdleRunnable);
			handler.postDelayed(scrollIdleRunnable, 60);
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			ImageLoader.getInstance(context).resumed = false;
			handler.removeCallbacks(scrollIdleRunnable);
			break;
		}
	}

	private Runnable scrollIdleRunnable = new Runnable() {
		@Override
		public void run() {
			// Walks the visible rows on a background task, stopping as soon as scrolling starts
			// again, and posts resumeWebView to each type 3 row's own queue.
			AppUtils.submitTask(new Runnable() {
				@Override
				public void run() {
					int count = listView.getChildCount();
					for (int i = 0; i < count && !scrolling; i++) {
						final VoiceMessageView item = (VoiceMessageView) listView.getChildAt(i);
						if (item.getVoiceNewItem().getType() == 3) {
							if (!scrolling && item != null) {
								item.post(new Runnable() {
									@Override
									public void run() {
										if (item != null) {
											item.resumeWebView();
										}
									}
								});

							}
						}
					}
				}
			});
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch on the list leaves answer mode (4) or the world-ask bar (2); returning false
			// lets the list still scroll.
			if (state == 4 || state == 2) {
				resetToDefault();
			}
			break;
		}
		return false;
	}

}
