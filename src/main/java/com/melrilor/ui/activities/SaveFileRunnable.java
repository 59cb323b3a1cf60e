/*
 * Copies a file from sourcePath to targetPath and reports the outcome on the UI thread. The copy
 * runs on whatever thread executes this runnable, and the result is then posted through
 * activity.uiHandler. On success the target is passed to a media scan, and a save-as dialog
 * appears whose button reopens the saved file in MainActivity. On failure a long toast is shown.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

import java.io.File;

final class SaveFileRunnable implements Runnable
{
    final String sourcePath;
    final String targetPath;
    final MainActivity activity;
    
    SaveFileRunnable(MainActivity activity, String sourcePath, String targetPath)
    {
        this.activity = activity;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }
    
    @Override
    public final void run()
    {
        try
        {
            boolean saved = MainActivity.copyFile(sourcePath, targetPath);
            // The success text includes targetPath through the SelfTag_saveas_tips format; the
            // failure text is fixed.
            final String message = saved ? activity.getString(R.string.SelfTag_saveas_tips, targetPath) :
                    activity.getString(R.string.SelfTag_saveerror).toString();
            activity.uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (saved)
                    {
                        // The scan happens only on success, before the dialog is shown.
                        FileUtils.scanFile(HHApp.getContext(), targetPath);
                        AppUtils.showSaveAsDialog(activity, message, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Opens the saved file by starting MainActivity with a file Uri of
                                // targetPath as its data.
                                Intent mainIntent = new Intent(activity, MainActivity.class);
                                mainIntent.setData(Uri.fromFile(new File(targetPath)));
                                activity.startActivity(mainIntent);
                                dialog.dismiss();
                            }
                        });
                    }
                    else
                    {
                        Toast.makeText(activity, message.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        catch (Exception e)
        {
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        }
    }
}
