package com.melrilor.ui.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Downloads and installs of the push shell page: the APK cache folder and the install through
 * VersionFileProviderls.
 */
public final class LSUtil {
    private static Context context;

    private LSUtil() {
    }

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    /** The folder of downloaded APKs, ending with a separator as DownLoadLS joins it with the name. */
    public static String getDownloadApkCachePath() {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".versionfileprovider", file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
