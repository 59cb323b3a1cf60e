/*
 * Prepares and starts a monitor in the background through the activity's init method. It makes
 * sure a file named hhObseFile exists in the app's files directory. It then passes init the data
 * directory, the files directory, that file's path, an hhLockFile path, a reporting URL and, on
 * newer platforms, the device serial. The URL's userdata value is the base parameters plus pid 2,
 * encoded with AppUtils.base64Encode. The value init returns is stored in
 * MainActivity.lastPageIndex and logged.
 */
package com.melrilor.ui.activities;

import android.os.Build;

import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

final class MainActivity$120
  implements Runnable
{
  final MainActivity activity;

  MainActivity$120(MainActivity mainActivity)
  {
    activity = mainActivity;
  }

  @Override
  public final void run()
  {
    try
    {
      String str = this.activity.getFilesDir() + File.separator + "hhObseFile";
      File localFile = new File(str);
      // The file is created only when absent. Failing to create it, or its directory, is logged
      // and the task still goes on to call init.
      if (!localFile.exists())
      {
        try
        {
          File localObject = new File(this.activity.getFilesDir().toString());
          // dirReady stays true when the directory already exists. It turns false only when mkdir
          // fails, which skips createNewFile.
          boolean dirReady = true;
          if (!localObject.exists())
          {
            if (!localObject.mkdir())
            {
              Logger.logWarning(MainActivity.logTag, "Failed to create files directory");
              dirReady = false;
            }
            else
            {
              Logger.logWarning(MainActivity.logTag, "Create files directory successfully");
            }
          }
          if (dirReady)
          {
            if (localFile.createNewFile()) {
              Logger.logWarning(MainActivity.logTag, "Create ObservedFile successfully");
            } else {
              Logger.logWarning(MainActivity.logTag, "Failed to  Create ObservedFile");
            }
          }
        }
        catch (IOException localIOException)
        {
          Logger.logThrowableWithTag(MainActivity.logTag, localIOException);
        }
      }
      else
      {
        Logger.logWarning(MainActivity.logTag, "ObservedFile already exist");
      }
      String parent = this.activity.getFilesDir().getParent();
      String str1 = this.activity.getFilesDir().toString();
      String observedPath = this.activity.getFilesDir().toString() + File.separator + "hhObseFile";
      String str2 = this.activity.getFilesDir().toString() + File.separator + "hhLockFile";
      JSONObject localJSONObject = AppUtils.buildBaseParams();
      localJSONObject.put("pid", 2);
      Logger.logWarning(MainActivity.logTag, "uninstall_moniter params:" + localJSONObject.toString());
      String str3 = "http://update.example/api/m_unstat?userdata=" + AppUtils.base64Encode(localJSONObject.toString());
      // The serial is read only on API level 17 and above; below that init receives null.
      MainActivity.lastPageIndex = this.activity.init(Build.VERSION.SDK_INT < 17 ? null : AppUtils.getSerialNumber(this.activity), parent, str1, observedPath, str2, str3);
      Logger.logWithTag(MainActivity.logTag, "uninstall_moniter:" + MainActivity.lastPageIndex);
    }
    catch (Throwable localThrowable)
    {
      Logger.logThrowableWithTag(MainActivity.logTag, localThrowable);
    }
  }
}
