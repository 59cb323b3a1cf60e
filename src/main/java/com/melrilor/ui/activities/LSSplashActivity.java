package com.melrilor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.melrilor.util.AppUtils;

/**
 * Opened from a push notification: asks the vendor for the push status of this app. When the
 * status says to show a web page, the page opens in WebViewlsActivity; otherwise the browser
 * starts as usual.
 */
public class LSSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.execute(new Runnable() {
            @Override
            public void run() {
                StatusModells status = null;
                try {
                    status = new Gson().fromJson(AppUtils.fetchUrl("http://m.vendor.example/api/m_lsstatus?pkg=" + getPackageName()),
                            StatusModells.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (status != null && "true".equals(status.success) && "true".equals(status.ShowWeb) && status.Url != null) {
                    WebViewlsActivity.goToWebView(LSSplashActivity.this, status.Url);
                } else {
                    startActivity(new Intent(LSSplashActivity.this, SplashActivity.class));
                }
                finish();
            }
        });
    }
}
