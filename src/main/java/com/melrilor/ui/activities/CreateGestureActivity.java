/*
 * Lets the user draw a gesture and give it a name and a URL, then saves, replaces or deletes it in
 * the shared gesture library and in the "sites" section of the site config. Any extras in the
 * launch intent switch the screen into edit mode: the delete button is shown, gestureId is read,
 * and the gesture, name and URL come from the entry selected in GesturePreferences.
 * GestureListener keeps the gesture field current and toggles the done button, and the text
 * watcher re-enables that button after any edit. addGesture and deleteGesture are click handlers
 * that write to the library and the config, set the result and finish.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.huohou.media.SystemUiHelper;
import com.melrilor.util.AppUtils;
import com.melrilor.util.IniConfig;
import com.melrilor.ui.view.GestureAnimateView;

public class CreateGestureActivity extends BaseActivity
{

  private static final String TAG = CreateGestureActivity.class.getSimpleName();
  /**
   * Holds the gesture that was drawn, loaded or restored. It stays null until one of these
   * happens, and addGesture cancels while it is null.
   */
  private Gesture gesture = null;
  private View doneButton;
  /**
   * A value above zero marks edit mode. The default of -1 means a new gesture.
   */
  private long gestureId = -1; // 保存Gesture id用来查找
  /**
   * The name the gesture had when the screen opened. addGesture compares it with the typed name to
   * move the config key on a rename.
   */
  private String gestureName = null; // Gesture名字
  private String gestureUrl = null; // Gesture url
  private EditText gestureNameInput = null; // 输入的Gesture名字
  private EditText gestureUrlInput = null; // 输入的Gesture URL

  @Override
  protected String getPageName()
  {
    return TAG;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (SystemUiHelper.hasSmartBar()) {
      // 无navigation bar
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
      SystemUiHelper.hideNavigationBar(this.getWindow().getDecorView());
    }
    setContentView(R.layout.create_gesture);
    // 在setContentView被调用后
    doneButton = findViewById(R.id.done);
    gestureNameInput = (EditText) findViewById(R.id.gesture_name);
    gestureUrlInput = (EditText) findViewById(R.id.gesture_url);
    GestureOverlayView gesturesOverlay = (GestureOverlayView) findViewById(R.id.gestures_overlay);
    gesturesOverlay.addOnGestureListener(new GestureListener());

    Intent i = getIntent();
    if (i != null) {
      Bundle b = i.getExtras();
      // Any extras bundle turns on the edit-mode UI, even one without the id key; in that case
      // gestureId stays -1.
      if (b != null) {
        // 传入参数时显示delete按钮
        View gsDeleteButton = findViewById(R.id.gs_deleteButton);
        gsDeleteButton.setVisibility(View.VISIBLE);
        gestureId = b.getLong("EXTRA_ID_GESTURE_ID", -1);
        GesturePreferences.GestureEntry ge = GesturePreferences.getSelectedEntry();
        if (ge != null) {
          gesture = ge.gesture;
          gestureName = ge.name;
          gestureUrl = ge.url;
          gestureNameInput.setText(gestureName);
          gestureUrlInput.setText(gestureUrl);

          final GestureOverlayView overlay = gesturesOverlay;
          // Runs setGesture from a later pass of the UI thread's message queue instead of inside
          // onCreate.
          overlay.post(new Runnable()
          {
            public void run()
            {
              overlay.setGesture(gesture);
            }
          });
        }
      }
    }
    // When there is no existing gesture, an animated hint view is laid over the area that runs
    // from the input block down to the bottom of the overlay.
    if (gesture == null) {
      GestureAnimateView view = new GestureAnimateView(this);
      RelativeLayout.LayoutParams rl = AppUtils.createMatchLayoutParams();
      rl.addRule(RelativeLayout.ALIGN_TOP, R.id.gs_activity_input);
      rl.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.gestures_overlay);
      view.setLayoutParams(rl);
      RelativeLayout mGestureView = (RelativeLayout) findViewById(R.id.create_gesture_layout);
      mGestureView.addView(view);
    }
    gestureNameInput.addTextChangedListener(textWatcher);
    gestureUrlInput.addTextChangedListener(textWatcher);
    gestureUrlInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      public void onFocusChange(View v, boolean hasFocus)
      {
        String str = gestureUrlInput.getText().toString();
        if (hasFocus) {
          if (TextUtils.isEmpty(str)) {
            gestureUrlInput.removeTextChangedListener(textWatcher);
            gestureUrlInput.setText("http://");
            gestureUrlInput.addTextChangedListener(textWatcher);
          }
        } else {
          if (!TextUtils.isEmpty(str) && "http://".equals(str)) {
            gestureUrlInput.removeTextChangedListener(textWatcher);
            gestureUrlInput.setText(null);
            gestureUrlInput.addTextChangedListener(textWatcher);
          }
        }
      }
    });
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Only a drawn gesture is saved, so onRestoreInstanceState reads null when nothing was drawn.
    if (gesture != null) {
      outState.putParcelable("gesture", gesture);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);

    gesture = savedInstanceState.getParcelable("gesture");
    // A restored gesture is drawn on the overlay again and can be saved right away.
    if (gesture != null) {
      final GestureOverlayView overlay = (GestureOverlayView) findViewById(R.id.gestures_overlay);
      overlay.post(new Runnable()
      {
        public void run()
        {
          overlay.setGesture(gesture);
        }
      });
      doneButton.setEnabled(true);
    }
  }

  public void deleteGesture(View v)
  {
    // Deleting works only in edit mode; otherwise the click does nothing and the screen stays
    // open.
    if (gestureId > 0) {
      // Passing null with needReplace false makes replaceGesture only remove the matching entry.
      replaceGesture(null, GesturePreferences.getGestureLibrary(), false);
      IniConfig config = GesturePreferences.getSiteStore();
      if (config != null && gestureName != null) {
        config.removeValue("sites", gestureName);
        config.save();
      }
      setResult(RESULT_OK);
      Toast.makeText(this, R.string.gestures_delete_success, Toast.LENGTH_SHORT).show();
      finish();
    }
  }

  public void addGesture(View v)
  {
    if (gesture != null) {
      TextView view = (TextView) findViewById(R.id.gesture_name);
      CharSequence name = view.getText();
      // An empty name puts an error on the field and returns without finishing.
      if (name.length() == 0) {
        view.setError(getString(R.string.gs_error_missing_name));
        return;
      }
      TextView urlInput = gestureUrlInput;
      CharSequence urlText = urlInput.getText();
      String url = (urlText == null ? null : urlText.toString());
      // The bare prefix left by the focus listener counts as no URL, so null is stored for it.
      if (url.equals("http://")) {
        url = null;
      }
      GestureLibrary store = GesturePreferences.getGestureLibrary();
      // In edit mode the old entry is removed and the gesture is added again under the typed name.
      // New gestures are simply added.
      if (gestureId > 0) {
        GesturePreferences.GestureEntry ge = new GesturePreferences.GestureEntry();// gestureLibrary本身无法修改name
        ge.gesture = gesture;
        ge.name = name.toString();
        if (url != null)
          ge.url = url.toString();
        replaceGesture(ge, store, true);
      }
      else {
        store.addGesture(name.toString(), gesture);
        store.save(); // 保存到文件
      }
      // 保存到站点配置
      IniConfig config = GesturePreferences.getSiteStore();
      if (config != null) {
        // On a rename the old key is removed before the URL is written under the new name, so each
        // gesture keeps one key in the sites section. For example, renaming "home" to "mail"
        // removes sites/home and sets sites/mail to the URL.
        if (!name.toString().equals(gestureName)) {
          if (gestureName != null) {
            config.removeValue("sites", gestureName);
          }
          config.setValue("sites", name.toString(), url);
        }
        else
          config.setValue("sites", gestureName, url);
        config.save();
      }
      setResult(RESULT_OK);
      Toast.makeText(this, R.string.gs_save_success, Toast.LENGTH_LONG).show();
    }
    else
      setResult(RESULT_CANCELED);
    finish();
  }

  /**
   * Looks for the adapter entry whose gesture ID equals gestureId, removes it from the store and
   * saves. When needReplace is set and ge is not null, it first adds ge under the name currently
   * typed. Nothing happens if the name field is empty or if needReplace is set with a null ge. The
   * adapter is notified even when no entry matched.
   */
  private void replaceGesture(GesturePreferences.GestureEntry ge, GestureLibrary store, boolean needReplace)
  {
    if (!(needReplace && (ge == null))) {
      String n = gestureNameInput.getText().toString();
      if (!TextUtils.isEmpty(n)) {
        GesturePreferences.GestureAdapter adpter = GesturePreferences.getAdapter();
        int count = adpter.getCount();
        for (int i = 0; i < count; i++) {
          GesturePreferences.GestureEntry item = adpter.getItem(i);
          // The loop stops at the first match, so at most one entry is removed.
          if (item.gesture.getID() == gestureId) {
            store.removeGesture(item.name, item.gesture);
            if (ge != null && needReplace) {
              ge.name = n;
              store.addGesture(ge.name, ge.gesture);
            }
            store.save(); // 保存到文件
            break;
          }
        }
        adpter.notifyDataSetChanged();
      }
    }
  }

  public void cancelGesture(View v)
  {
    setResult(RESULT_CANCELED);
    finish();
  }

  private final class GestureListener implements GestureOverlayView.OnGestureListener
  {
    public void onGestureStarted(GestureOverlayView overlay, MotionEvent event)
    {
      // Starting a new stroke drops the previous gesture and disables done until the stroke ends.
      doneButton.setEnabled(false);
      gesture = null;
    }

    public void onGesture(GestureOverlayView overlay, MotionEvent event)
    {
    }

    public void onGestureEnded(GestureOverlayView overlay, MotionEvent event)
    {
      gesture = overlay.getGesture();
      // Gestures shorter than 120 are cleared from the overlay at once, with no fade animation.
      if (gesture.getLength() < 120.0f) {
        overlay.clear(false);
      }
      doneButton.setEnabled(true);
    }

    public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event)
    {
    }
  }

  private TextWatcher textWatcher = new TextWatcher()
                                  {
                                    public final void onTextChanged(CharSequence s, int start, int before, int count)
                                    {
                                    }

                                    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
                                    {
                                    }

                                    public final void afterTextChanged(Editable s)
                                    {
                                      // Any edit to the text enables done, so in edit mode a
                                      // change to only the name or the URL can be saved.
                                      if (!doneButton.isEnabled()) {
                                        doneButton.setEnabled(true);
                                      }
                                    }
                                  };

}
