/*
 * Handles a choice from a list dialog about an image URL, dismissing the dialog before acting on
 * the clicked index. Most indexes call the activity directly; index 4 resolves a file name and
 * shows a save-as dialog, and index 5 prepares an image file to share on a background task. Work
 * submitted through AppUtils.submitTask posts back to activity.uiHandler before it shows a dialog
 * or starts the share chooser.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.ui.components.CustomWebView;
import com.melrilor.ui.view.DownloadDialog;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ClipboardUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

public final class MainActivity$22 implements DialogInterface.OnClickListener {
    public MainActivity$22(final MainActivity this$0, final String url) {
        super();
        this.activity = this$0;
        this.url = url;
    }

    public final void onClick(final DialogInterface _dialogInterface, final int _int1) {
        _dialogInterface.dismiss();
        final CustomWebView currentWebView = MainActivity.getCurrentWebView2();
        switch (_int1) {
            case 0:
                MainActivity.openUrlInTab(this.activity, null, this.url);
                break;
            case 1:
                boolean isPrivate = false;
                if (currentWebView != null) {
                    isPrivate = currentWebView.isPrivate;
                }
                // Only one add-tab choice exists here, passing false as the third addTab2 argument
                // and the current tab's private flag when there is a current web view.
                this.activity.addTab2(this.url, false, false, BrowserSession.getInstance().getCurrentTabIndex(), isPrivate);
                break;
            case 2:
                AppUtils.copyToClipboard(this.activity, this.url, this.activity.getString(R.string.Commons_UrlCopyToastMessage));
                break;
            case 3:
                // Passes "imagesave" as the third handleDownload argument.
                this.activity.handleDownload(this.url, null, "imagesave");
                break;
            case 4:
                DownloadDialog.dismissAll();
                String path = null;

                // If the download directory cannot be read, the error is logged and path stays
                // null, so no save-as dialog is shown.
                try {
                    path = FileUtils.getDownloadDir().toString();
                } catch (Exception ex) {
                    Logger.logThrowableWithTag(MainActivity.logTag, ex);
                }
                if (path != null) {
                    String title = HttpHelper.getFileName(this.url);
                    // A name with a dot after its first character, such as "photo.png", is used as
                    // it is; "photo" or ".png" falls through to guessing an extension.
                    if (!TextUtils.isEmpty(title) && title.indexOf('.') > 0) {
                        this.activity.showDownloadDialog(this.activity.getString(R.string.QuickAction_SaveAs), this.url, title, path);
                    } else {
                        final String dir = path;
                        // The extension is guessed on a background task and the result is posted
                        // back so showDownloadDialog runs on uiHandler; dir is a final copy of
                        // path for the inner classes.
                        AppUtils.submitTask(new Runnable() {
                            public final void run() {
                                final String title = AppUtils.guessImageExtension(url);
                                activity.uiHandler.post(new Runnable() {
                                    public final void run() {
                                        activity.showDownloadDialog(activity.getString(R.string.QuickAction_SaveAs), url, title, dir);
                                    }
                                });
                            }
                        }
                        );
                    }
                }
                break;
            case 5:
                // Runs off the UI thread: loadBitmap is called before getDiskCachePath, and an
                // empty url or cache path shares nothing. Any Throwable is printed and swallowed,
                // so a failure shows no chooser.
                AppUtils.submitTask(new Runnable() {
                    public final void run() {
                        File target = null;
                        boolean isPrivate = false;
                        try {
                            if (!TextUtils.isEmpty(url)) {
                                // isPrivate is true exactly when the device runs API level 24 or
                                // higher; it decides both whether a copy is made and how the
                                // shared Uri is built.
                                isPrivate = Build.VERSION.SDK_INT >= 24;
                                AppUtils.loadBitmap(url);
                                final String imagePath = AppUtils.getDiskCachePath(url);
                                if (!TextUtils.isEmpty(imagePath)) {
                                    // API 24+: copy the cached image into the download folder and share it through MediaStore
                                    if (isPrivate) {
                                        String ext = "";
                                        // The extension is picked by substring matches on the
                                        // cache path in this order, and "wbmp" is tested before
                                        // "bmp" because any path containing "wbmp" also contains
                                        // "bmp". Below, only whether the result is ".gif" matters.
                                        if (imagePath.indexOf("jpg") >= 0 || imagePath.indexOf("jpeg") >= 0) {
                                            ext = ".jpg";
                                        } else if (imagePath.indexOf("png") >= 0) {
                                            ext = ".png";
                                        } else if (imagePath.indexOf("gif") >= 0) {
                                            ext = ".gif";
                                        } else if (imagePath.indexOf("wbmp") >= 0) {
                                            ext = ".wbmp";
                                        } else if (imagePath.indexOf("bmp") >= 0) {
                                            ext = ".bmp";
                                        }
                                        final boolean isGif = ".gif".equals(ext);

                                        // The copy is named by the md5 of the URL plus .gif or
                                        // .jpg, so sharing the same URL again writes to the same
                                        // name; any non-GIF image is re-encoded as JPEG at quality
                                        // 100, while a GIF goes through copyFileToStorage instead.
                                        target = new File(FileUtils.getDownloadDir(), ClipboardUtils.md5(url) + (isGif ? ".gif" : ".jpg"));
                                        if (!isGif) {
                                            final Bitmap jpg = BitmapFactory.decodeFile(imagePath);
                                            final FileOutputStream output = new FileOutputStream(target);
                                            jpg.compress(Bitmap.CompressFormat.JPEG, 100, output);
                                            output.flush();
                                            output.close();
                                        } else {
                                            AppUtils.copyFileToStorage(activity, imagePath, target.toString());
                                        }
                                        // setReadable(true, false) makes the copy readable by
                                        // everyone, not only its owner.
                                        target.setReadable(true, false);
                                    }
                                    // On API 24 and up, the copy is inserted into MediaStore and
                                    // the content Uri it returns is shared; below 24, the cache
                                    // file itself is shared through a file Uri.
                                    final Uri imageUri = isPrivate && target != null ? Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), target.getAbsolutePath(), target.getName(), null)) : Uri.fromFile(new File(imagePath));

                                    // The chooser starts on the UI handler 30 ms later, and only
                                    // while url is still non-empty.
                                    activity.uiHandler.postDelayed(new Runnable() {
                                        public final void run() {
                                            if (!TextUtils.isEmpty(url)) {
                                                ShareCompat.IntentBuilder.from(activity).setType("image/*").setChooserTitle(R.string.Commons_Share).setStream(imageUri).setSubject(activity.getString(R.string.screenshot_sharepic)).setText(activity.getString(R.string.screenshot_sharepic)).startChooser();
                                            }
                                        }
                                    }, 30L);

                                }
                            }
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                break;
            case 6:
                this.activity.openCamera(this.url);
                break;
            case 7:
                this.activity.setImageAsWallpaper(this.url);
                break;
            default:
                break;
        }
    }

    final MainActivity activity;
    final String url;
}
