/*
 * Shows the screenshot held by MainActivity in a crop view and offers three choices of the image
 * to pass on to GraffitiActivity: the cropped part, the current web page's drawing cache, or the
 * whole screenshot unchanged. Each choice sets MainActivity.instance's screenshot before
 * GraffitiActivity starts, then finishes this screen. Cancel clears that screenshot instead. The
 * ISHOME extra hides the page option.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.android.smbrowser52.R;
import com.huohou.media.SystemUiHelper;
import com.melrilor.util.Logger;
import com.melrilor.util.ViewUtils;
import com.melrilor.ui.components.CustomCropView;
import com.melrilor.ui.components.CustomWebView;

public class CropActivity extends BaseActivity
{

  private static final String TAG = CropActivity.class.getSimpleName();
  private CustomCropView      cropView    = null;
  /**
   * True when the screen is launched with ISHOME; it hides the whole-page option.
   */
  private boolean             fromHome    = false;

  @Override
  protected String getPageName()
  {
    return TAG;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (SystemUiHelper.hasSmartBar()) {
      // 无navigation bar
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
      SystemUiHelper.hideNavigationBar(this.getWindow().getDecorView());
    }
    setContentView(R.layout.crop_activity);

    Intent intent = getIntent();
    if (intent != null) {
      fromHome = intent.getBooleanExtra("ISHOME", false);
    }
    cropView = (CustomCropView) findViewById(R.id.cropview);
    // The crop view works on the bitmap that the shared MainActivity instance already holds.
    cropView.setBitmap(MainActivity.instance.screenShotBitmap);

    View cropSelect = findViewById(R.id.cropselect);
    cropSelect.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Replaces the shared screenshot with the selected part, then finishes so that Back does
        // not return here.
        MainActivity.instance.setScreenShot(cropView.getSubsetBitmap());
        Intent intent = new Intent(CropActivity.this, GraffitiActivity.class);
        CropActivity.this.startActivity(intent);
        CropActivity.this.finish();
      }
    });
    ViewUtils.show(cropSelect);

    View cropSelectPage = findViewById(R.id.cropselectpage);
    if (fromHome) {
      cropSelectPage.setVisibility(View.GONE);
    }
    else {
      cropSelectPage.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          MainActivity mainActivity = MainActivity.instance;
          CustomWebView webView = MainActivity.getCurrentWebView2();
          // With no current web view, the screenshot is set to null.
          mainActivity.setScreenShot(webView == null ? null : webView.getDrawingCache());
          Intent intent = new Intent(CropActivity.this, GraffitiActivity.class);
          CropActivity.this.startActivity(intent);
          CropActivity.this.finish();
        }
      });
      ViewUtils.show(cropSelectPage);
    }

    View cropall = findViewById(R.id.cropall);
    cropall.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Leaves the screenshot as it is, so the full image is passed on.
        Intent intent = new Intent(CropActivity.this, GraffitiActivity.class);
        CropActivity.this.startActivity(intent);
        CropActivity.this.finish();
      }
    });
    ViewUtils.show(cropall);

    View cancel = findViewById(R.id.cancel);
    cancel.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // The cast picks the Bitmap overload of setScreenShot for the null argument.
        MainActivity.instance.setScreenShot((Bitmap)null);
        Logger.logWithTag(TAG, "set screenshotbmp to null");
        CropActivity.this.finish();
      }
    });
  }
}
