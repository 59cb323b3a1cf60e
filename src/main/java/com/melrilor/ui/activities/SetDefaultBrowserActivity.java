/*
 * Guides the user through making this app the default browser with a three-state screen. State 0
 * means another app is the default, 1 means none is set, and 2 means this app already is.
 * updateState stores a state and redraws the image, button and texts for it. The go button acts on
 * the stored state by starting the current default's app-details page or the system chooser, and
 * onActivityResult moves to the next state when those return.
 */
package com.melrilor.ui.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.huohou.media.SystemUiHelper;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

public class SetDefaultBrowserActivity extends BaseActivity {
    static final String TAG = SetDefaultBrowserActivity.class.getSimpleName();

    String defaultBrowser = null;
    /**
     * Holds the value last passed to updateState; the go button switches on it.
     */
    int state = 0;

    private View addLayout = null;
    private View goButton = null;
    private TextView contentText = null;
    private TextView defText = null;
    private ImageView contentImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SystemUiHelper.hasSmartBar()){		//此方法必须在setContentView()方法之前调用
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            SystemUiHelper.hideNavigationBar(getWindow().getDecorView());
        }
        setContentView(R.layout.default_browser_activity);

        int oldState = 0;
        defaultBrowser = AppUtils.getDefaultBrowserPackage(this);

        // A null package or the platform's own package means no browser is preselected; any other
        // package keeps oldState at 0.
        if (defaultBrowser == null || "android".equals(defaultBrowser)){
            // 没有默认浏览器
            oldState = 1;
        } else if (getPackageName().equals(defaultBrowser)) {
            //默认浏览器是自己
            oldState = 2;
        }

        View exitButton = findViewById(R.id.exit_button);
        addLayout = findViewById(R.id.def_browser_add_layout);
        contentText = (TextView) findViewById(R.id.def_browser_content_text);
        contentImage = (ImageView) findViewById(R.id.def_browser_content_img);
        defText = (TextView) findViewById(R.id.def_browser_def_text);
        goButton = findViewById(R.id.def_browser_go);

        updateState(oldState);

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each case that starts an activity uses a request code equal to its state, and
                // onActivityResult handles the result by that code.
                switch (state) {
                    case 0:
                        // 恢复默认设置
                        if (!TextUtils.isEmpty(defaultBrowser)) {
                            Intent intent = new Intent();
                            final int apiLevel = Build.VERSION.SDK_INT;
                            // SDK 9 and up take the package as a package: URI. Older releases take
                            // it as an extra, whose key differs on SDK 8.
                            if (apiLevel >= 9) { // 2.3 and above
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.fromParts("package", defaultBrowser, null);
                                intent.setData(uri);
                            } else { // below 2.3
                                final String appPkgName = apiLevel == 8 ? "pkg"
                                        : "com.android.settings.ApplicationPkgName";
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings",
                                        "com.android.settings.InstalledAppDetails");
                                intent.putExtra(appPkgName, defaultBrowser);
                            }
                            startActivityForResult(intent,0);
                        }
                        break;
                    case 1:
                        // 添加可打开连接的APP
                        try {
                            // A browsable web VIEW intent aimed at the system resolver makes the
                            // chooser list the apps that handle web links, so the user can pick
                            // one.
                            Intent intent = new Intent("android.intent.action.VIEW",
                                    Uri.parse("http://m.browser.example/"));

                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(new ComponentName("android",
                                    "com.android.internal.app.ResolverActivity"));
                            startActivityForResult(intent,1);
                        } catch (Exception e) {
                            Logger.logThrowableWithTag(TAG, e);
                            // 提示不存在相应应用
                            Toast.makeText(SetDefaultBrowserActivity.this, R.string.Commons_Fail, Toast.LENGTH_SHORT)
                            .show();
                        }
                        break;
                    // When this app is already the default, only the screen changes, to the
                    // state-0 view. A further press then opens this app's own details page,
                    // because defaultBrowser is its own package.
                    case 2:
                        updateState(0);
                        break;
                    default:
                        break;
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDefaultBrowserActivity.this.finish();
            }
        });
    }

    @Override
    protected final String getPageName() {
        return TAG;
    }

    /**
     * The state is stored before drawing, so a click sees the state that is shown. Exactly one of
     * the three content views is visible, chosen by the state. Any other value leaves the image
     * and button unchanged but hides all three views.
     */
    final void updateState(int state){
        TextView text = ((TextView) goButton
                .findViewById(R.id.def_browser_go_text));
        // Padding is reapplied after setBackgroundResource because a new background can replace
        // the button's padding.
        int space = AppUtils.dpToPx(14.0F);

        this.state = state;
        switch (state) {
            case 0:
                contentImage.setImageResource(R.drawable.def_browser_remove);
                goButton.setBackgroundResource(R.drawable.buttons_orange);
                text.setText(R.string.def_browser_now_set);
                text.setTextColor(Color.WHITE);
                break;
            case 1:
                contentImage.setImageResource(R.drawable.def_browser_add);
                goButton.setBackgroundResource(R.drawable.buttons_login_white);
                text.setText(R.string.def_browser_now_set);
                text.setTextColor(0xFF666666);
                break;
            case 2:
                contentImage.setImageResource(R.drawable.splash_logo);
                goButton.setBackgroundResource(R.drawable.buttons_login_white);
                text.setText(R.string.def_browser_clear_me);
                text.setTextColor(0xFF666666);
                break;
            default:
                break;
        }
        goButton.setPadding(0, space, 0, space);
        contentText.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        addLayout.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        defText.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; the state moves only because the activity returned.
        switch(requestCode){
            case 0:
                // Back from the default app's details page the next step is choosing a default,
                // whether the old default was cleared (no package) or not.
                updateState(1);
                break;
            case 1:
                // The chooser result is checked by asking again whether this app is the default.
                // If it is not, the screen stays in state 1.
                if(AppUtils.isDefaultBrowser(this)){
                    updateState(2);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
