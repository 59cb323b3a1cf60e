/*
 * Shows an about screen whose links open pages through MainActivity and whose logo reveals
 * diagnostic text after repeated taps. onCreate and onConfigurationChanged both go through
 * applyLayout, which picks a portrait or landscape layout and then calls bindListeners, because
 * setContentView replaces every view and drops listeners set on the old ones. Four link handlers
 * start MainActivity with the same three extras and then finish this screen. The update and email
 * handlers instead call the static MainActivity.instance and rely on it being set.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.huohou.media.SystemUiHelper;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

public class AboutActivity extends BaseActivity {

    /**
     * Used both as the page name and as the log tag for the orientation messages.
     */
    private static final String tag = AboutActivity.class.getSimpleName();

    /**
     * Counts logo taps for the lifetime of this activity object; re-inflating the layout does not
     * reset it, so after a rebind the count continues from where it was.
     */
    private int clickCount = 0;

    @Override
    protected final String getPageName() {
        return tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before any content view is set, which is why this comes
        // before applyLayout.
        if (SystemUiHelper.hasSmartBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            SystemUiHelper.hideNavigationBar(getWindow().getDecorView());
        }

        applyLayout();
    }

    private void bindListeners() {
        // Read once per bind and captured by the listeners below; if the package lookup fails it
        // holds a readable error message instead of a version.
        final String versionName = getVersionName();
        final TextView versionTextView = (TextView) findViewById(R.id.textVer);
        TextView tvwUpdateLog = (TextView) findViewById(R.id.changelog_link);
        View btnFeedBack = findViewById(R.id.usercenter_feedback);

        // Each of these link handlers finishes this screen right after starting MainActivity, so
        // the requested page is shown there and the about screen is gone from the back stack.
        tvwUpdateLog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, MainActivity.class);
                intent.putExtra("EXTRA_ID_COMMAND", 2);
                intent.putExtra("EXTRA_ID_NEW_TAB", true);
                intent.putExtra("EXTRA_ID_URL", "http://m.vendor.example/log.html");

                startActivity(intent);
                finish();
            }
        });
        btnFeedBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AboutActivity.this, MainActivity.class);
                intent.putExtra("EXTRA_ID_COMMAND", 2);
                intent.putExtra("EXTRA_ID_NEW_TAB", true);
                intent.putExtra("EXTRA_ID_URL", "http://m.vendor.example/feedback/?from=1");

                startActivity(intent);
                finish();
            }
        });
        versionTextView.setText(versionName.toString());

        // Click the icon
        findViewById(R.id.splash_logo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap count selects the text: taps 3 and 8 show build time and current URL, 4
                // the network addresses, 5 OS build details, 6 maker, brand and model. Any other
                // count leaves the builder empty, so the text stays as it was; for example the
                // seventh tap keeps the sixth tap's text.
                clickCount++;
                StringBuilder m_sb = new StringBuilder();
                switch (clickCount) {
                    case 3:
                    case 8:
                        m_sb.append(versionName).append("  ").append(MainActivity.getChannel()).append("\r\n")
                                .append(AppUtils.getBuildTime(AboutActivity.this)).append("\r\n").append(MainActivity.getCurrentUrl());
                        break;
                    case 4:
                        m_sb.append(versionName).append("  ").append(MainActivity.getChannel()).append("\r\n")
                                .append(AppUtils.getIpAddress(AboutActivity.this)).append("\r\n").append(AppUtils.getMacAddress());
                        break;
                    case 5:
                        m_sb.append(versionName).append("  ").append(MainActivity.getChannel()).append("\r\n").append(Build.DISPLAY)
                                .append("  ").append(Build.VERSION.RELEASE).append("  ").append(Build.VERSION.SDK_INT).append("\r\n")
                                .append(Build.HOST);
                        break;
                    case 6:
                        m_sb.append(versionName).append("  ").append(MainActivity.getChannel()).append("\r\n")
                                .append(Build.MANUFACTURER).append("  ").append(Build.BRAND).append("  ").append(Build.MODEL);
                        break;
                }
                if (m_sb.length() > 0)
                    versionTextView.setText(m_sb.toString());

            }
        });

        findViewById(R.id.about_update).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates the update check to the main activity before closing, which needs
                // MainActivity.instance to be set.
                MainActivity.instance.checkUpdate();
                finish();
            }
        });

        findViewById(R.id.contact_web).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentweb = new Intent(AboutActivity.this, MainActivity.class);
                intentweb.putExtra("EXTRA_ID_COMMAND", 2);
                intentweb.putExtra("EXTRA_ID_NEW_TAB", true);
                intentweb.putExtra("EXTRA_ID_URL", "http://m.vendor.example/");
                startActivity(intentweb);
                finish();
            }
        });

        findViewById(R.id.contact_weibo).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentweb = new Intent(AboutActivity.this, MainActivity.class);
                intentweb.putExtra("EXTRA_ID_COMMAND", 2);
                intentweb.putExtra("EXTRA_ID_NEW_TAB", true);
                intentweb.putExtra("EXTRA_ID_URL", "http://weibo.com/vendor1");
                startActivity(intentweb);
                finish();
                finish();
            }
        });

        findViewById(R.id.contact_email).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes a mailto link to MainActivity.instance.openExternalUrl, then closes this
                // screen.
                MainActivity.instance.openExternalUrl("mailto:marketing@vendor.example");
                finish();
            }
        });
        findViewById(R.id.exit_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AboutActivity.this.finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds and rebinds the views for the new orientation before the superclass handles the
        // change.
        applyLayout();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Apply layout according to current window orientation.
     */
    private void applyLayout() {
        // Any orientation other than landscape, including undefined, gets the portrait layout.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.logWithTag(tag, "ORIENTATION_LANDSCAPE");
            setContentView(R.layout.about_land_activity);
            bindListeners();
        } else {
            Logger.logWithTag(tag, "ORIENTATION_PORTRAIT");
            setContentView(R.layout.about_activity);
            bindListeners();
        }

    }

    /**
     * Looks up this package's own PackageInfo with no flags; on NameNotFoundException it logs a
     * warning and returns a fixed message instead of throwing, so the version view shows that
     * text.
     */
    private String getVersionName() {
        PackageInfo packageInfo;
        String version;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "Unable to get application version.";
            Logger.logWarning(AboutActivity.class.toString(), "Unable to get application version: " + e.getMessage());
        }
        return version;
    }

}
