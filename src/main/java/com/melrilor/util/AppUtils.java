package com.melrilor.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huohou.media.BitmapUtils;
import com.huohou.media.DensityUtils;
import com.melrilor.HHApp;
import com.melrilor.app.BrowserSession;
import com.melrilor.entity.DeviceInfo;
import com.melrilor.entity.DownloadItem;
import com.melrilor.entity.WealthData;
import com.melrilor.event.EventHandler;
import com.melrilor.model.items.GetExpItem;
import com.melrilor.model.items.MobInfo;
import com.melrilor.model.items.PluginItem;
import com.melrilor.model.items.UserInfoItem;
import com.melrilor.model.items.VoiceItem;
import com.melrilor.model.items.WallPaperNetItem;
import com.melrilor.ui.activities.LSUtil;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.components.CustomDialog;
import com.melrilor.ui.components.DownloadTaskManager;
import com.melrilor.ui.view.UserExpDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's static helpers: views, dialogs, files, bitmaps, packages and network state, and the
 * calls to the vendor's services (accounts on m.cloud.example, exp and wealth on
 * m.browser.example, pushes, voice questions, plugins, wallpapers and configs on
 * m.vendor.example). Vendor answers are JSON with a "status" (1 = done) and a "data" part.
 */
public final class AppUtils {
    public static final String TAG = AppUtils.class.getSimpleName();

    static final String CLOUD_API = "https://m.cloud.example/api/";
    static final String BROWSER_API = "http://m.browser.example/api/";
    static final String VENDOR_API = "http://m.vendor.example/api/";

    // Unbounded: startup tasks that sleep (the first-run intro) or wait on the network must not hold back voice and UI tasks.
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
    private static final Map<String, Dialog> installDialogs = new HashMap<String, Dialog>();
    /** Days after which recorded voice audio is cleared. */
    private static final long VOICE_CACHE_DAYS = 7;

    private AppUtils() {
    }

    // ---------------------------------------------------------------- threads

    public static void submitTask(Runnable task) {
        executor.submit(task);
    }

    /** Runs tasks one after the other on a single background thread. */
    public static void execute(Runnable task) {
        serialExecutor.execute(task);
    }

    /**
     * Sleeps in steps of stepMs until the view exists and is laid out (a non-view only has to
     * exist), or timeoutMs has passed.
     */
    public static void waitUntilNonNull(Object value, int stepMs, int timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while ((value == null || value instanceof View && ((View) value).getWidth() == 0)
                && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(stepMs);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // ---------------------------------------------------------------- screen and views

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** 0 ldpi, 1 mdpi, 2 hdpi, 3 xhdpi, 4 above. */
    public static int getDensityLevel(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        return dpi <= 120 ? 0 : dpi <= 160 ? 1 : dpi <= 240 ? 2 : dpi <= 320 ? 3 : 4;
    }

    /** The default text size, 14sp, in pixels. */
    public static int getDefaultTextPx() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics());
    }

    public static float measureTextWidth(String text) {
        Paint paint = new Paint();
        paint.setTextSize(getDefaultTextPx());
        return text == null ? 0 : paint.measureText(text);
    }

    public static boolean isVisible(View view) {
        return ViewUtils.isVisible(view);
    }

    public static boolean isTouchInsideView(View view, MotionEvent event) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /** Sets the rule to the anchor unless it already has it (anchor 0 clears the rule). */
    public static void addRuleIfAbsent(RelativeLayout.LayoutParams lp, int verb, int anchor) {
        if (lp.getRules()[verb] != anchor) {
            lp.addRule(verb, anchor);
        }
    }

    public static RelativeLayout.LayoutParams createMatchLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    /** The background with the icon on top of it, centered in a square of size px when size > 0. */
    public static LayerDrawable createInsetLayer(Drawable icon, Drawable background, int size) {
        LayerDrawable layer = new LayerDrawable(new Drawable[]{background, icon});
        if (size > 0) {
            int h = Math.max(0, (size - icon.getIntrinsicWidth()) / 2);
            int v = Math.max(0, (size - icon.getIntrinsicHeight()) / 2);
            layer.setLayerInset(1, h, v, h, v);
        }
        return layer;
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        setBackgroundCompat(view, drawable);
    }

    /** Gives the view a pressed look while a finger hovers on it. */
    public static void setHoverListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.6f);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                return false;
            }
        });
    }

    public static void setTranslucentStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setFormattedText(TextView view, int resId, Object... args) {
        view.setText(getFormattedString(view.getContext(), resId, args));
    }

    public static String getFormattedString(Context context, int resId, Object... args) {
        return String.format(context.getString(resId), args);
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static void hideSoftInput(Context context, View view) {
        DensityUtils.hideSoftInput(context, view);
    }

    public static void showSoftInput2(Context context, EditText view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---------------------------------------------------------------- dialogs and toasts

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showAlertDialog(Context context, String title, String message,
            DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.Commons_Ok, ok)
                .setNegativeButton(R.string.Commons_Cancel, cancel != null ? cancel : new DialogDismissListener())
                .show();
    }

    public static void showYesNoDialog(Context context, int messageId, DialogInterface.OnClickListener yes) {
        new CustomDialog.Builder(context).setTitle(R.string.Commons_Prompt).setMessage(messageId)
                .setPositiveButton(R.string.Commons_Yes, yes)
                .setNegativeButton(R.string.Commons_No, new DialogDismissListener())
                .create().show();
    }

    public static void showNoticeDialog(Context context, int messageId, int okTextId, DialogInterface.OnClickListener ok) {
        new CustomDialog.Builder(context).setTitle(R.string.Commons_Prompt).setMessage(messageId)
                .setPositiveButton(okTextId, ok)
                .setNegativeButton(R.string.Commons_Cancel, new DialogDismissListener())
                .create().show();
    }

    public static void showSaveAsDialog(Context context, String message, DialogInterface.OnClickListener ok) {
        new AlertDialog.Builder(context).setTitle(R.string.Commons_Prompt).setMessage(message)
                .setPositiveButton(R.string.Commons_Ok, ok)
                .setNegativeButton(R.string.Commons_Cancel, new DialogDismissListener())
                .show();
    }

    /** Offers to install a downloaded apk (named as in the download folder). */
    public static void showInstallDialog(final Context context, final String fileName) {
        final String path = new File(String.valueOf(FileUtils.getDownloadDirectory()), fileName).getAbsolutePath();
        CustomDialog.Builder builder = new CustomDialog.Builder(context).setTitle(R.string.Commons_Prompt);
        builder.message = fileName;
        Dialog dialog = builder.setPositiveButton(R.string.app_detail_btn_install, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                dismissInstallDialog(path);
                installApk(context, path);
            }
        }).setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                dismissInstallDialog(path);
            }
        }).create();
        synchronized (installDialogs) {
            installDialogs.put(path, dialog);
        }
        dialog.show();
    }

    /** Closes the install prompt of that file, e.g. when the file is deleted. */
    public static void dismissInstallDialog(String path) {
        Dialog dialog;
        synchronized (installDialogs) {
            dialog = installDialogs.remove(new File(path).getAbsolutePath());
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // ---------------------------------------------------------------- clipboard and sharing

    public static void copyToClipboard(Context context, String text, String toast) {
        ClipboardUtils.copyToClipboard(text);
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyUrlToClipboard(Context context, String url) {
        copyToClipboard(context, url, context.getString(R.string.Commons_UrlCopyToastMessage));
    }

    private static void share(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.Commons_Share));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Shares a text about a page; the title falls back to the web view's. */
    public static void shareView(Context context, String text, String title, String url, String imageUrl, WebView webView) {
        String subject = !TextUtils.isEmpty(title) ? title : webView != null ? webView.getTitle() : url;
        share(context, subject, TextUtils.isEmpty(text) ? url : TextUtils.isEmpty(url) || text.contains(url) ? text : text + " " + url);
    }

    public static void shareWebPage(Context context, WebView webView) {
        share(context, webView.getTitle(), webView.getTitle() + " " + webView.getUrl());
    }

    public static void shareWebPageWithTitle(Context context, String title, String url, String text) {
        share(context, title, (TextUtils.isEmpty(text) ? title : text) + " " + url);
    }

    public static void shareFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase(Locale.US));
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.Commons_Share)));
    }

    // ---------------------------------------------------------------- packages

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The install channel: the manifest's UMENG_CHANNEL meta-data, else the stored one, else "0". */
    public static String getChannel(Context context) {
        Object value;
        try {
            value = MetaDataUtils.getMetaData(context, "UMENG_CHANNEL");
        } catch (NullPointerException e) {
            value = null; // the manifest has no meta-data
        }
        if (value != null) {
            return String.valueOf(value);
        }
        SharedPreferences prefs = BrowserSession.getInstance().prefs;
        String stored = prefs == null ? null : prefs.getString("PREFERENCES_COMM_CHANNEL", null);
        return TextUtils.isEmpty(stored) ? "0" : stored;
    }

    /** The time the installed package was last built into the device (its last update). */
    public static String getBuildTime(Context context) {
        try {
            long time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static PackageInfo getApkInfo(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The icon inside an apk file. */
    public static Drawable loadApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        return info.applicationInfo.loadIcon(pm);
    }

    /** Label to package name of every launchable app. */
    public static Map<String, String> getInstalledAppNames(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Map<String, String> names = new HashMap<String, String>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            names.put(String.valueOf(info.loadLabel(pm)), info.activityInfo.packageName);
        }
        return names;
    }

    public static void installApk(Context context, String apkPath) {
        LSUtil.installApk(context, new File(apkPath));
    }

    public static void uninstallPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    @SuppressWarnings("deprecation")
    public static boolean isTopActivity(Context context, Class<?> activityClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && activityClass.getName().equals(tasks.get(0).topActivity.getClassName());
    }

    /** The package that opens web links by default, or null when the user hasn't chosen one. */
    public static String getDefaultBrowserPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    public static boolean isDefaultBrowser(Context context) {
        return context.getPackageName().equals(getDefaultBrowserPackage(context));
    }

    /** Puts a launcher shortcut to the url (or to the app when url is null) unless one with that title exists. */
    public static void createShortcutIfAbsent(Context context, String title, String url) {
        SharedPreferences prefs = BrowserSession.getInstance().prefs;
        String key = "SHORTCUT_" + title + "|" + url;
        if (prefs != null && prefs.getBoolean(key, false)) {
            return;
        }
        Intent launch = url == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, key).setShortLabel(title).setIntent(launch)
                .setIcon(IconCompat.createWithResource(context, context.getApplicationInfo().icon)).build();
        if (ShortcutManagerCompat.requestPinShortcut(context, shortcut, null) && prefs != null) {
            prefs.edit().putBoolean(key, true).commit();
        }
    }

    /**
     * Puts a shortcut that starts activityClass (with the mode as extra) and asks receiverClass
     * to count it; at most limit shortcuts are made for one label.
     */
    @SuppressWarnings("deprecation")
    public static void createShortcutWithClasses(Context context, int labelId, int iconId, int mode, int limit,
            Class activityClass, Class receiverClass) {
        SharedPreferences prefs = BrowserSession.getInstance().prefs;
        String key = "SHORTCUT_COUNT_" + labelId;
        int count = prefs == null ? 0 : prefs.getInt(key, 0);
        if (count >= limit) {
            return;
        }
        Intent launch = new Intent(context, activityClass).putExtra("EXTRA_ID_MODE", mode)
                .setAction(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(labelId));
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconId));
        context.sendBroadcast(shortcut);
        if (receiverClass != null) {
            context.sendBroadcast(new Intent(context, receiverClass).putExtra("EXTRA_ID_MODE", mode));
        }
        if (prefs != null) {
            prefs.edit().putInt(key, count + 1).commit();
        }
    }

    // ---------------------------------------------------------------- device and network

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 0 no network, 1 wifi, 2 mobile, 3 other. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    /** The wlan0 hardware address, as "aa:bb:...", or "" when there is none. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0 || !ni.getName().startsWith("wlan")) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        }
        // No wlan address (current Android hides it): the app's stable device id stands for it.
        SharedPreferences prefs = BrowserSession.getInstance().prefs;
        return prefs == null ? "" : prefs.getString("PREFERENCES_COMM_UUID", "");
    }

    public static String getIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber(Context context) {
        return Build.SERIAL;
    }

    public static int readSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean checkSdCardMounted(Context context) {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!mounted && context != null) {
            Toast.makeText(context, R.string.Commons_Fail, Toast.LENGTH_SHORT).show();
        }
        return mounted;
    }

    /** The number of the contact whose name is given, or null. */
    public static String getContactNumber(ContentResolver resolver, String name) {
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[]{name}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static boolean isMobileNumber(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    // ---------------------------------------------------------------- text and encoding

    public static String base64Encode(String text) {
        return ConvertUtils.base64Encode(text);
    }

    public static String base64Decode(String text) {
        return ConvertUtils.base64Decode(text);
    }

    /** Formats a time in milliseconds given as text. */
    public static String formatTimestamp(String millis) {
        try {
            return TimeUtils.formatDate(Long.parseLong(millis));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** A page script that darkens the page (on) or removes the darkening (off). */
    public static String getNightModeScript(Context context, boolean on) {
        if (!on) {
            return "javascript:(function(){var s=document.getElementById('hh_night');if(s)s.parentNode.removeChild(s);})()";
        }
        return "javascript:(function(){if(document.getElementById('hh_night'))return;"
                + "var s=document.createElement('style');s.id='hh_night';"
                + "s.innerHTML='html,body,div,p,span,a,li,td,th,section,article,header,footer,nav{background-color:#1d1d1d !important;"
                + "color:#8a8a8a !important;border-color:#333 !important}img,video{opacity:0.6}';"
                + "(document.head||document.documentElement).appendChild(s);})()";
    }

    /** The error page template, with one %s for the failing address. */
    public static String getErrorPage(Context context) {
        String page = readAsset("startpage/error.html");
        if (TextUtils.isEmpty(page)) {
            page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body><h3>"
                    + TextUtils.htmlEncode(context.getString(R.string.Commons_Fail)) + "</h3><p>%s</p></body></html>";
        }
        return page;
    }

    /** The ad-sweep script run on a finished page: hides elements whose id or class names an ad. */
    public static String getAdSweep(Context context) {
        return "javascript:(function(){var e=document.querySelectorAll('[id*=\"ad_\"],[id^=\"ad-\"],[class*=\"ad_\"],"
                + "[class*=\"advert\"],[class*=\"banner\"],iframe[src*=\"ad\"]');"
                + "for(var i=0;i<e.length;i++)e[i].style.display='none';})()";
    }

    /** The start page's template, shipped with the app. */
    public static String getDefaultTemplet() {
        String templet = readAsset("startpage/templet.html");
        return templet == null ? "" : templet;
    }

    // ---------------------------------------------------------------- files and assets

    private static Context app() {
        return HHApp.getInstance();
    }

    public static String readAsset(String name) {
        return readAssetFile(app(), name);
    }

    public static String readAssetFile(Context context, String name) {
        try {
            return readStream(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFileText(Object path) {
        try {
            return readStream(new FileInputStream(String.valueOf(path)));
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeTextFile(Object path, String text) {
        try {
            File file = new File(String.valueOf(path));
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.logThrowableWithTag(TAG, e);
        }
    }

    private static String readStream(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static void copyStreamToFile(InputStream in, String path) {
        try {
            byte[] data = readBytes(in);
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.logThrowableWithTag(TAG, e);
        }
    }

    /**
     * Copies an asset file, or an asset folder with its files, to target (default: the same name
     * in the app's files folder). An existing target is kept unless overwrite is set.
     */
    public static boolean copyAssetToFile(Context context, String asset, String target, boolean overwrite) {
        File out = target == null ? new File(context.getFilesDir(), asset) : new File(target);
        try {
            String[] children = context.getAssets().list(asset);
            if (children != null && children.length > 0) {
                boolean ok = true;
                for (String child : children) {
                    ok &= copyAssetToFile(context, asset + "/" + child, new File(out, child).getPath(), overwrite);
                }
                return ok;
            }
            if (out.exists() && !overwrite) {
                return true;
            }
            copyStreamToFile(context.getAssets().open(asset), out.getPath());
            return out.exists();
        } catch (IOException e) {
            Logger.logThrowableWithTag(TAG, e);
            return false;
        }
    }

    public static void copyFileToStorage(Context context, String source, String target) {
        try {
            copyStreamToFile(new FileInputStream(source), target);
            FileUtils.scanFile(context, target);
        } catch (IOException e) {
            Logger.logThrowableWithTag(TAG, e);
        }
    }

    /** Where loadBitmap keeps a downloaded image: the cache folder, named by the url's md5. */
    public static String getDiskCachePath(String url) {
        return new File(app().getCacheDir(), "img_" + ConvertUtils.md5Hex(url)).getAbsolutePath();
    }

    /** Deletes recorded voice audio once a week. */
    public static void clearVoiceCacheIfDue() {
        SharedPreferences prefs = BrowserSession.getInstance().prefs;
        long now = System.currentTimeMillis();
        long last = prefs.getLong("VOICE_CACHE_CLEAR_TIME", 0);
        if (last == 0) {
            prefs.edit().putLong("VOICE_CACHE_CLEAR_TIME", now).commit();
        } else if (now - last > VOICE_CACHE_DAYS * 24 * 3600 * 1000L) {
            File[] files = new File(FileUtils.getAudioDir()).listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            prefs.edit().putLong("VOICE_CACHE_CLEAR_TIME", now).commit();
        }
    }

    /** A file name for an image link: its last path part, with an extension guessed when missing. */
    public static String guessImageFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        return name.indexOf('.') > 0 ? name : name + guessImageExtension(url);
    }

    /** The extension of an image link: from the url, else from the content type the server gives. */
    public static String guessImageExtension(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!TextUtils.isEmpty(ext)) {
            return "." + ext.toLowerCase(Locale.US);
        }
        String type = HttpHelper.getHeaderValue(url, "Content-Type");
        if (type != null && type.startsWith("image/")) {
            String guessed = MimeTypeMap.getSingleton().getExtensionFromMimeType(type.split(";")[0].trim());
            if (guessed != null) {
                return "." + guessed;
            }
        }
        return ".jpg";
    }

    // ---------------------------------------------------------------- bitmaps

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap makeCircleBitmap(Bitmap bitmap) {
        return BitmapUtils.toRoundBitmap(bitmap);
    }

    /** The power-of-two sample size that brings size down to at most target. */
    public static int calcSampleSize(int size, int target) {
        int sample = 1;
        while (target > 0 && size / (sample * 2) >= target) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        return BitmapUtils.decodeSampledBitmapFromFile(path, width, height);
    }

    /** Downloads an image (kept in the disk cache at getDiskCachePath) and decodes it. */
    public static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File cache = new File(getDiskCachePath(url));
        if (!cache.exists() || cache.length() == 0) {
            if (!HttpHelper.downloadFile(url, cache.getAbsolutePath())) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(cache.getAbsolutePath());
    }

    /** Downloads an image scaled to maxWidth into the app's folder named dir; returns its path. */
    public static String saveThumbnail(Context context, String url, String dir, int maxWidth) {
        Bitmap bitmap = loadBitmap(url);
        if (bitmap == null) {
            return null;
        }
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            float s = (float) maxWidth / bitmap.getWidth();
            bitmap = scaleBitmap(bitmap, s, s);
        }
        File folder = new File(context.getFilesDir(), dir);
        folder.mkdirs();
        String path = new File(folder, ConvertUtils.md5Hex(url) + ".png").getAbsolutePath();
        FileUtils.saveBitmap(path, bitmap, Bitmap.CompressFormat.PNG);
        return path;
    }

    /** Saves a drawing to the image folder; one kept as background goes to the wallpaper folder. */
    public static String saveScreenshot(Bitmap bitmap, boolean asBackground) {
        File folder = asBackground ? new File(app().getFilesDir().getParentFile(), "wallpaper")
                : new File(FileUtils.getImageDir());
        folder.mkdirs();
        String path = new File(folder, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".png").getAbsolutePath();
        FileUtils.saveBitmap(path, bitmap, Bitmap.CompressFormat.PNG);
        if (!asBackground) {
            FileUtils.scanFile(app(), path);
        }
        return path;
    }

    // ---------------------------------------------------------------- downloads

    public static void startDownload(Context context, DownloadItem item) {
        DownloadTaskManager.getInstance(context).startDownload(item);
    }

    // ---------------------------------------------------------------- http

    /** GET with the default 30 s timeouts; the body, or null on failure or a non-200 answer. */
    public static String fetchUrl(String url) {
        return request(url, null, 30000);
    }

    public static String fetchUrlWithTimeout(String url, int timeoutMs) {
        return request(url, null, timeoutMs);
    }

    public static String httpGetText(String url) {
        return request(url, null, 15000);
    }

    static String request(String url, Map<String, ?> form, int timeoutMs) {
        try {
            return requestOrThrow(url, form, timeoutMs);
        } catch (IOException e) {
            Logger.logThrowableWithTag(TAG, e);
            return null;
        }
    }

    private static String requestOrThrow(String url, Map<String, ?> form, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestProperty("Charset", "UTF-8");
            if (form != null) {
                byte[] body = query(form).getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.logError(TAG, url + " answered " + conn.getResponseCode());
                return null;
            }
            return readStream(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    static String query(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String get(String url, Object... keyValues) {
        return request(url + "?" + query(params(keyValues)), null, 30000);
    }

    private static String post(String url, Object... keyValues) {
        return request(url, params(keyValues), 30000);
    }

    private static JSONObject json(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            Logger.logThrowableWithTag(TAG, e);
            return null;
        }
    }

    /** The status of an answer, or fallback when there is no readable answer. */
    private static int status(String text, int fallback) {
        JSONObject o = json(text);
        return o == null ? fallback : o.optInt("status", fallback);
    }

    private static <T> T data(String text, java.lang.reflect.Type type) {
        JSONObject o = json(text);
        if (o == null || o.optInt("status") != 1 || o.isNull("data")) {
            return null;
        }
        return new Gson().fromJson(o.opt("data").toString(), type);
    }

    // ---------------------------------------------------------------- the current user

    private static UserInfoItem currentUser() {
        return MainActivity.userInfo;
    }

    private static int currentUid() {
        UserInfoItem user = currentUser();
        return user == null ? 0 : user.uid;
    }

    private static String currentMobile() {
        UserInfoItem user = currentUser();
        return user == null || user.islogin != 1 || user.mobile == null ? "" : user.mobile;
    }

    // ---------------------------------------------------------------- accounts (m.cloud.example)

    /** Signs in; the answer's status is 1, -4 (no such user) or -5 (wrong password). */
    public static String loginWithPassword(String mobile, String password) {
        return post(CLOUD_API + "m_login", "mobile", mobile, "password", password, "mac", getMacAddress());
    }

    /** Registers a mobile number, or sets a new password for it, with the code sent to it. */
    public static String registerOrResetPassword(String mobile, String password, String code, int oldUid) {
        return post(CLOUD_API + "m_reg", "mobile", mobile, "password", password, "code", code,
                "olduid", oldUid, "mac", getMacAddress());
    }

    /** Asks for a registration code: 1 sent, -4 number already registered, -5 too many today. */
    public static Integer getMobileStatus(String mobile) {
        return status(get(CLOUD_API + "m_sendcode", "mobile", mobile, "type", "reg"), 0);
    }

    /** Asks for a code to bind this device to the number: 1 sent, -5 too many today. */
    public static int checkMobileStatus(String mobile) {
        return status(get(CLOUD_API + "m_sendcode", "mobile", mobile, "type", "bind"), -1);
    }

    /** Checks a code: 1 good, -1 expired or used, 0 wrong. */
    public static Integer verifyMobileCode(String mobile, String code) {
        return status(post(CLOUD_API + "m_checkcode", "mobile", mobile, "code", code), 0);
    }

    /** Binds this device to the number (mode 1) or unbinds it (mode 0) with the code sent to it. */
    public static int verifyCodeWithData(String mobile, String code, int mode) {
        return status(post(CLOUD_API + "m_bind", "mobile", mobile, "code", code, "mode", mode,
                "mac", getMacAddress()), -999);
    }

    /** The user's profile, or null. */
    public static UserInfoItem fetchUserInfo(String mobile, int loggedIn) {
        UserInfoItem item = data(get(CLOUD_API + "m_uinfo", "mobile", mobile), UserInfoItem.class);
        if (item != null) {
            item.islogin = loggedIn;
        }
        return item;
    }

    /** A profile kept as JSON (the stored USER_LOGIN_INFO); an empty one (uid 0) when nobody is logged in. */
    public static UserInfoItem parseUserInfo(String json) {
        return TextUtils.isEmpty(json) ? new UserInfoItem() : new Gson().fromJson(json, UserInfoItem.class);
    }

    /** Sets the nick and signature: status 1, or -5 when another user has that nick. */
    public static String updateNickSignature(String nick, String signature) {
        return post(CLOUD_API + "m_nick", "mobile", currentMobile(), "nick", nick, "signature", signature);
    }

    /** Uploads the files (File values) with the other values as fields; the avatar upload. */
    public static String postFilesForApi(Map<String, Object> values) {
        Map<String, String> fields = new HashMap<String, String>();
        Map<String, File> files = new HashMap<String, File>();
        fields.put("mobile", currentMobile());
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (e.getValue() instanceof File) {
                files.put(e.getKey(), (File) e.getValue());
            } else if (e.getValue() != null) {
                fields.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        try {
            return HttpHelper.postMultipart(CLOUD_API + "m_avatar", fields, files);
        } catch (IOException e) {
            Logger.logThrowableWithTag(TAG, e);
            return null;
        }
    }

    /** The devices of the user, or null. */
    public static List<DeviceInfo> fetchDevices(Integer uid) {
        return data(get(CLOUD_API + "m_devices", "uid", uid), new TypeToken<List<DeviceInfo>>() {
        }.getType());
    }

    /** Claims the exp this device has gathered for the user; status 1 with data.getexp. */
    public static String fetchUuidInfo() {
        return post(CLOUD_API + "m_devexp", "uid", currentUid(), "mac", getMacAddress());
    }

    // ---------------------------------------------------------------- cloud data (m.cloud.example)
    // types: 0 bookmarks, 1 settings, 2 nav items, 3 gestures, 4 wifi

    private static JSONObject cloudGet(String mobile, int type) {
        return json(get(CLOUD_API + "m_cloud", "mobile", mobile, "type", type));
    }

    private static JSONObject cloudPut(String mobile, int type, String data) {
        return json(post(CLOUD_API + "m_cloud", "mobile", mobile, "type", type, "data", data));
    }

    public static JSONObject getCloudInfo(String mobile) {
        return cloudGet(mobile, 0);
    }

    public static JSONObject getCloudInfoWithType1(String mobile) {
        return cloudGet(mobile, 1);
    }

    public static JSONObject getCloudInfoWithType2(String mobile) {
        return cloudGet(mobile, 2);
    }

    public static JSONObject getCloudInfoWithType3(String mobile) {
        return cloudGet(mobile, 3);
    }

    public static JSONObject getCloudInfoWithType4(String mobile) {
        return cloudGet(mobile, 4);
    }

    public static JSONObject getCloudInfoWithData0(String mobile, String data) {
        return cloudPut(mobile, 0, data);
    }

    public static JSONObject getCloudInfoWithData1(String mobile, String data) {
        return cloudPut(mobile, 1, data);
    }

    public static JSONObject getCloudInfoWithData2(String mobile, String data) {
        return cloudPut(mobile, 2, data);
    }

    public static JSONObject getCloudInfoWithData3(String mobile, String data) {
        return cloudPut(mobile, 3, data);
    }

    public static JSONObject getCloudInfoWithData4(String mobile, String data) {
        return cloudPut(mobile, 4, data);
    }

    // ---------------------------------------------------------------- wealth and exp (m.browser.example)

    /** One page of the user's consumption (kind 7) or recharge (kind 8) records. */
    public static WealthData fetchWealth(int kind, Integer page, Integer pageSize) {
        String text = get(BROWSER_API + "m_wealth", "uid", currentUid(), "aid", kind, "page", page, "pagesize", pageSize);
        JSONObject o = json(text);
        if (o == null) {
            return null;
        }
        WealthData data = new Gson().fromJson(text, WealthData.class);
        data.aid = kind;
        return data;
    }

    /**
     * Claims the exp of the action expId for the signed-in user (for this device when no one is
     * signed in: the device's exp is claimed later with fetchUuidInfo), then hands
     * (context, handler, exp, item) to the callback: exp > 0 gained, -6 already claimed today,
     * other values failed (null item).
     */
    public static void requestExp(final Context context, final Handler handler, final int expId, final EventHandler callback) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                int exp = -1;
                GetExpItem item = null;
                JSONObject o = json(post(BROWSER_API + "m_exp", "mobile", currentMobile(), "expid", expId, "mac", getMacAddress()));
                if (o != null) {
                    exp = o.optInt("status", -1);
                    JSONObject d = o.optJSONObject("data");
                    if (exp == 1 && d != null) {
                        exp = d.optInt("getexp");
                        item = new GetExpItem(d.optInt("exp") - exp, d.optInt("nextexp"), d.optInt("ulevel"), exp);
                        UserInfoItem user = currentUser();
                        if (user != null && user.islogin == 1) {
                            user.exp = d.optInt("exp");
                            user.nextexp = d.optInt("nextexp");
                            user.ulevel = d.optInt("ulevel");
                        }
                    }
                }
                if (callback != null) {
                    callback.handle(context, handler, Integer.valueOf(exp), item);
                }
            }
        });
    }

    /** Shows the exp dialog for a gain reported to a requestExp callback. */
    public static void handleExpAnimMessage(Object[] args) {
        if (args == null || args.length < 4 || !(args[2] instanceof Integer) || (Integer) args[2] <= 0
                || !(args[0] instanceof Activity) || !(args[3] instanceof GetExpItem)) {
            return;
        }
        final Activity activity = (Activity) args[0];
        final GetExpItem item = (GetExpItem) args[3];
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    new UserExpDialog(activity, item).show();
                }
            }
        };
        if (args[1] instanceof Handler) {
            ((Handler) args[1]).post(show);
        } else {
            activity.runOnUiThread(show);
        }
    }

    /** Claims the daily exp of an action (and of a second one, when secondId > 0), once a day each. */
    public static void updateExp(Context context, Handler handler, int expId, int secondId) {
        claimDaily(context, handler, expId);
        if (secondId > 0) {
            claimDaily(context, handler, secondId);
        }
    }

    private static void claimDaily(Context context, Handler handler, int expId) {
        SharedPreferences prefs = BrowserSession.getInstance().prefs;
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (prefs != null) {
            if (!day.equals(prefs.getString("EXP_DAY", ""))) {
                SharedPreferences.Editor editor = prefs.edit().putString("EXP_DAY", day);
                for (String key : prefs.getAll().keySet()) {
                    if (key.startsWith("EXP_DAY_CNT_")) {
                        editor.remove(key);
                    }
                }
                editor.commit();
            }
            if (prefs.getInt("EXP_DAY_CNT_" + expId, 0) > 0) {
                return;
            }
        }
        requestExp(context, handler, expId, new ExpDayMarkHandler(true, expId));
    }

    public static void updateExpForTab(int expId, int secondId) {
        MainActivity activity = MainActivity.instance;
        if (activity != null) {
            updateExp(activity, activity.uiHandler, expId, secondId);
        }
    }

    public static void showExpNotice(int expId) {
        updateExpForTab(expId, -1);
    }

    /** Claims a one-off exp (not limited to once a day) and shows the gain. */
    public static void showExpAnimFor(Context context, Handler handler, int expId) {
        requestExp(context, handler, expId, new ExpDayMarkHandler(false, expId));
    }

    /** Claims the first of these daily exps not claimed yet today (e.g. answers 1 to 5). */
    public static void claimExpForIds(int[] expIds) {
        SharedPreferences prefs = BrowserSession.getInstance().prefs;
        for (int id : expIds) {
            if (prefs == null || prefs.getInt("EXP_DAY_CNT_" + id, 0) == 0) {
                updateExpForTab(id, -1);
                return;
            }
        }
    }

    // ---------------------------------------------------------------- messages (m.vendor.example)

    /** The messages newer than the given notice, news and task ids. */
    public static JSONArray fetchPushArray(String mobile, int uid, int channel, int versionCode,
            long noticeId, long newsId, long taskId) {
        JSONObject o = json(get(VENDOR_API + "m_push", "mobile", mobile, "uid", uid, "channel", channel,
                "ver", versionCode, "pushid", noticeId, "newsid", newsId, "taskid", taskId));
        return o == null ? null : o.optJSONArray("data");
    }

    /** Tells the vendor that a pushed message was opened. */
    public static void reportPush(long pushId) {
        get(VENDOR_API + "m_pushread", "id", pushId, "mac", getMacAddress(), "uid", currentUid());
    }

    // ---------------------------------------------------------------- voice questions and talks

    private static Object[] who(MobInfo mob, UserInfoItem user) {
        return new Object[]{"uid", user == null ? 0 : user.uid, "mac", mob != null && mob.mMac != null ? mob.mMac : getMacAddress(),
                "nick", user == null ? "" : user.nick, "lat", user == null ? 0 : user.latitude,
                "lng", user == null ? 0 : user.longitude};
    }

    private static Object[] concat(Object[] a, Object... b) {
        Object[] all = new Object[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** Asks the crowd a question; the answer holds its qid. */
    public static JSONObject postVoiceQuestion(MobInfo mob, UserInfoItem user, String question) {
        return json(post(VENDOR_API + "m_vq", concat(who(mob, user), "question", question)));
    }

    /**
     * The voice inbox after maxId: "data" questions of others, "answer" answers to this user's
     * questions, "chat" talks to this user, "best" the newest accepted answer, "records" the count.
     */
    public static JSONObject fetchVoiceQuestion(MobInfo mob, UserInfoItem user, long maxId) {
        return json(get(VENDOR_API + "m_vqlist", concat(who(mob, user), "maxid", maxId)));
    }

    private static JSONObject postWithFile(String api, Map<String, String> fields, String filePath) {
        Map<String, File> files = new HashMap<String, File>();
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            files.put("file", new File(filePath));
        }
        try {
            return json(HttpHelper.postMultipart(VENDOR_API + api, fields, files));
        } catch (IOException e) {
            Logger.logThrowableWithTag(TAG, e);
            return null;
        }
    }

    private static Map<String, String> fields(Object... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, Object> e : params(keyValues).entrySet()) {
            map.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        return map;
    }

    /** Answers question qid with a text or a file (image, or audio of that duration); the answer holds its aid. */
    public static JSONObject postAnswer(int qid, String text, String filePath, int duration) {
        return postWithFile("m_answer", fields("qid", qid, "uid", currentUid(), "mac", getMacAddress(),
                "answer", text, "duration", duration), filePath);
    }

    /** Answers question qid with a place. */
    public static JSONObject postTalkWithLocation(int qid, String place, String filePath, int duration,
            double longitude, double latitude) {
        return postWithFile("m_answer", fields("qid", qid, "uid", currentUid(), "mac", getMacAddress(),
                "answer", place, "duration", duration, "lng", longitude, "lat", latitude), filePath);
    }

    /** Talks to a user (uid and device): a text or a file, with an optional place. */
    public static JSONObject postTalk(int toUid, String toMac, String text, String filePath, int duration,
            double longitude, double latitude) {
        return postWithFile("m_talk", fields("t_uid", toUid, "t_mac", toMac, "uid", currentUid(),
                "mac", getMacAddress(), "answer", text, "duration", duration, "lng", longitude, "lat", latitude), filePath);
    }

    /** Accepts answer aid as the best one; 1 when done. */
    public static int acceptAnswer(MobInfo mob, UserInfoItem user, int aid) {
        return status(post(VENDOR_API + "m_accept", concat(who(mob, user), "aid", aid)), 0);
    }

    /**
     * Looks a spoken text up in the domain: a known answer comes back as a result of type 1, else
     * oid -1 with the page that matches it.
     */
    public static VoiceItem searchVoice(String text, int domainId) throws JSONException, IOException {
        String answer = requestOrThrow(VENDOR_API + "m_voice?" + query(params("q", text, "domain", domainId)), null, 15000);
        if (answer == null) {
            throw new IOException("no voice answer");
        }
        JSONObject o = new JSONObject(answer);
        VoiceItem item = new VoiceItem(o.optInt("vid"), o.optString("vname", text), o.getInt("oid"),
                o.optInt("tp"), o.optInt("stp"), o.optString("url", null));
        item.setAllStr(text);
        item.setMatchStr(o.optString("match", text));
        item.setYiDaType(o.optInt("yidatype", -1));
        item.setCmdStr(o.optString("cmd", null));
        item.setDestStr(o.optString("dest", null));
        item.setContentStr(o.optString("content", null));
        item.setTime(o.optLong("time", System.currentTimeMillis()));
        item.setDomainId(domainId);
        return item;
    }

    // ---------------------------------------------------------------- plugins, wallpapers, configs

    /** One page of the app center's tab (1 recommended, 2 hot, 3 new) of apps (game 0) or games (game 1). */
    private static List<PluginItem> plugins(int game, int tab, Integer page, int pageSize) {
        return data(get(VENDOR_API + "m_plugins", "game", game, "tab", tab, "page", page, "pagesize", pageSize),
                new TypeToken<List<PluginItem>>() {
                }.getType());
    }

    public static List<PluginItem> fetchPluginList(int tab, Integer page, int pageSize) {
        return plugins(0, tab, page, pageSize);
    }

    public static List<PluginItem> fetchGamePluginList(int tab, Integer page, int pageSize) {
        return plugins(1, tab, page, pageSize);
    }

    /** Praises an app; 1 when counted. */
    public static int getPluginUpdate(int id) {
        return status(post(VENDOR_API + "m_pluginup", "game", 0, "id", id, "mac", getMacAddress()), 0);
    }

    /** Praises a game; 1 when counted. */
    public static int getPluginUpdateResult(int id) {
        return status(post(VENDOR_API + "m_pluginup", "game", 1, "id", id, "mac", getMacAddress()), 0);
    }

    /** One page of wallpapers of a class (0: the recommended ones). */
    public static List<WallPaperNetItem> fetchWallpapers(int cls, Integer page) {
        return data(get(VENDOR_API + "m_wall", "cls", cls, "page", page), new TypeToken<List<WallPaperNetItem>>() {
        }.getType());
    }

    /** Hot search words: kind 5 a list of words, kind 2 rows of words; count 0 or less means all. */
    public static JSONArray fetchHotKeywords(int kind, int count) {
        JSONObject o = json(get(VENDOR_API + "m_hot", "type", kind, "n", count));
        return o == null ? null : o.optJSONArray("data");
    }

    /** A news card's content, when newer than lastId (its last update time). */
    public static String fetchMidInfo(int card, String lastId) {
        return get(VENDOR_API + "m_card", "id", card, "lastid", lastId, "channel", getChannel(app()));
    }

    /** A config shipped with the app for a channel: assets dir/<channel>.json, else dir/default.json. */
    private static String channelAsset(String dir, String channel) {
        String config = TextUtils.isEmpty(channel) ? null : readAsset(dir + "/" + channel + ".json");
        return TextUtils.isEmpty(config) ? readAsset(dir + "/default.json") : config;
    }

    /** The home cards' layout shipped for a channel, else the shipped card_1. */
    public static String getCardConfig(String channel) {
        String config = channelAsset("cardcfg", channel);
        return TextUtils.isEmpty(config) ? readAsset("card_1") : config;
    }

    /** The nav config shipped for a channel (navtop, nogame, nomoreapp), or "{}". */
    public static String getNavConfig(String channel) {
        String config = channelAsset("navcfg", channel);
        return TextUtils.isEmpty(config) ? "{}" : config;
    }

    /** Reports which nav slots the user changed; true when stored. */
    public static boolean saveNavList(JSONArray changed) {
        return status(post(VENDOR_API + "m_navids", "ids", changed.toString(), "mac", getMacAddress(),
                "channel", getChannel(app())), 0) == 1;
    }

    /** The base fields of a usage report. */
    public static JSONObject buildBaseParams() {
        JSONObject o = new JSONObject();
        Context context = app();
        try {
            o.put("mac", getMacAddress());
            o.put("channel", getChannel(context));
            o.put("ver", getVersionCode(context));
            o.put("sdk", Build.VERSION.SDK_INT);
            o.put("model", Build.MODEL);
            o.put("w", getScreenWidth());
            o.put("h", getScreenHeight());
            o.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            Logger.logThrowableWithTag(TAG, e);
        }
        return o;
    }
}
