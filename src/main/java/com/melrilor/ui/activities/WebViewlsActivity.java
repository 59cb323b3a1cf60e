/*
 * Opens the URL from the "url" extra in a full-screen WebView built in code, and turns APK
 * downloads from that page into an in-app download with a progress dialog. goToWebView is the
 * entry point that packs the extra. When the page starts a download whose guessed file name
 * contains "apk", the URL is kept in downloadUrl and storage permission is checked or requested.
 * download() then shows the dialog and runs DownLoadLS, which reports progress to the bar and
 * hands the finished file to LSUtil.installApk. Back steps through page history before the screen
 * closes.
 */
package com.melrilor.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class WebViewlsActivity extends FragmentActivity {
    /**
     * Set in onPause and cleared in onResume.
     */
    boolean isDestroy=false;
    private WebView webview;
    private String url;
    private long time;

    /**
     * Holds the URL between the download event and the permission result, since
     * onRequestPermissionsResult receives no URL.
     */
    private String downloadUrl;

    private static final int MY_PERMISSIONS_REQUEST = 1;

    /**
     * Any context can launch this screen; init reads back the url extra set here.
     */
    public static void goToWebView(Context context,String url){
        final Intent intent = new Intent(context,
                WebViewlsActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    public void init(){
        webview = new WebView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(params);
        setContentView(webview);
        url = getIntent().getStringExtra("url");
        initWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LSUtil is set up with the application before any download asks it for the cache path or
        // calls it to install.
        LSUtil.init(getApplication());
        init();
    }

    private void initWebView(){
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setAppCacheEnabled(true);

        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setDisplayZoomControls(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // guessFileName builds a name from the URL, the Content-Disposition header and the
                // MIME type. Downloads whose lower-cased name does not contain "apk" are ignored.
                String fileName = URLUtil.guessFileName(url,contentDisposition,mimetype);

                downloadUrl = url;

                if (fileName.toLowerCase().contains("apk")){
                    requestPermission();
                }
            }
        });

        webview.loadUrl(url);
    }

    @Override
    protected void onPause() {
        isDestroy=true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroy=false;
    }


    /**
     * Back goes through the page history first and closes the screen only when there is nothing
     * left to go back to.
     */
    @Override
    public void onBackPressed() {
        if(webview.canGoBack()){
          webview.goBack();
        }else{
            finish();
        }
    }

    private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    private void requestPermission(){
        // Runtime permissions exist from API 23; below that the download starts at once. Only the
        // write permission is checked, but both permissions are requested together.
        if (Build.VERSION.SDK_INT >= 23){
            if (checkSelfPermission(permissions[0])
                    != PackageManager.PERMISSION_GRANTED){
                if (shouldShowRequestPermissionRationale
                        (Manifest.permission.READ_CONTACTS)){
                    requestPermissions(permissions,MY_PERMISSIONS_REQUEST);
                }else {
                    requestPermissions(permissions,MY_PERMISSIONS_REQUEST);
                }
            }else {
                download(downloadUrl);
            }
        }else {
            download(downloadUrl);
        }
    }

    /**
     * Builds the whole dialog in code: a horizontal bar from 0 to 100, with a row under it holding
     * a count on the left and a percentage on the right.
     */
    private void download(String url) {
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final ProgressBar pb = new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
        // Tint lists need API 21; older devices keep the default bar colors.
        if (Build.VERSION.SDK_INT >= 21){
            pb.setProgressBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            pb.setSecondaryProgressTintList(ColorStateList.valueOf(Color.CYAN));
            pb.setIndeterminateTintList(ColorStateList.valueOf(Color.CYAN));
            pb.setProgressTintList(ColorStateList.valueOf(Color.CYAN));
        }
        pb.setMax(100);
        pb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        pb.setPadding(0,0,0,10);
        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        final TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.GRAY);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.LEFT;
        tv1.setLayoutParams(textParams);

        final TextView tv2 = new TextView(this);
        tv2.setTextColor(Color.GRAY);
        FrameLayout.LayoutParams textParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams2.gravity = Gravity.RIGHT;
        tv2.setLayoutParams(textParams2);

        frameLayout.addView(tv1);
        frameLayout.addView(tv2);

        linearLayout.setPadding(40,20,40,20);
        linearLayout.addView(pb);
        linearLayout.addView(frameLayout);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(linearLayout)
                .setTitle("正在下载中...")
                .create();

        dialog.show();

        // Every download is written to the LSUtil APK cache path under the same name, update.apk.
        DownLoadLS downLoadLS = new DownLoadLS(new FileCallBackls(LSUtil.getDownloadApkCachePath(),"update.apk") {
            @Override
            public void onSuccess(File file) {

                // The install is started before the dialog closes; on failure the dialog only
                // closes and nothing else is shown.
                LSUtil.installApk(WebViewlsActivity.this, file);
                dialog.dismiss();

            }

            @Override
            public void onDownloading(int progress) {
                Log.e("tag","downloading");
                // At progress 45 the bar stands at 45 of 100 and the labels read "45/100" and
                // "45%".
                pb.setProgress(progress);
                tv1.setText(progress+"/100");
                tv2.setText(progress+"%");
            }

            @Override
            public void onDownloadFailed() {
                dialog.dismiss();
            }

        });
        downLoadLS.execute(url);



    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first result is checked, which is the write permission given the order of the
        // array; if it is refused, the whole screen closes.
        if (requestCode == MY_PERMISSIONS_REQUEST){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                download(downloadUrl);
            }else {
                finish();
            }
        }
    }

}
