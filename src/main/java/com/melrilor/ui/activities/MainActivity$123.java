/*
 * Dialog button handler that asks the system for one runtime permission on behalf of the activity.
 * Every click uses the fixed request code 27, so the result comes back to the activity tagged with
 * 27 whichever button was pressed.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class MainActivity$123
  implements DialogInterface.OnClickListener
{
  final MainActivity activity;
  final String permission;
  final int requestCode;

  MainActivity$123(MainActivity mainActivity, String requestedPermission)
  {
    activity = mainActivity;
    permission = requestedPermission;
    requestCode = 27;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    ActivityCompat.requestPermissions(this.activity, new String[] { this.permission }, requestCode);
  }
}
