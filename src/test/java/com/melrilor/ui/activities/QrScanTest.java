package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.smbrowser52.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrilor.testing.Apps;
import com.melrilor.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

/** Job 77: the URL bar's scan button opens the scanner; a QR code in a preview frame or in a page's image opens its address in a tab. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Test
    public void scannedAddressOpensInATab() throws Exception {
        MainActivity main = Apps.main(null);
        main.findViewById(R.id.url_barcode_search_btn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, scan.requestCode);
        CaptureActivity capture = Apps.launch(CaptureActivity.class, scan.intent);
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertEquals(false, capture.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("http://m.site.example/qr", BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(true, capture.isFinishing());
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Apps.idle(1000);
        assertEquals("http://m.site.example/qr", MainActivity.getCurrentWebView2().getUrl());
    }

    /** The image menu's QR item decodes the code in the page's image (kept in the image cache once shown). */
    @Test
    public void codeInAnImageOpensInATab() throws Exception {
        MainActivity main = Apps.main(null);
        String image = "http://img.site.example/qr.png";
        BitMatrix code = new QRCodeWriter().encode("http://m.site.example/qr", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(AppUtils.getDiskCachePath(image))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.openCamera(image);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = Apps.launch(CaptureActivity.class, scan.intent);
        assertTrue(Apps.until(capture::isFinishing) || Apps.until(capture::isFinishing));
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Apps.idle(1000);
        assertEquals("http://m.site.example/qr", MainActivity.getCurrentWebView2().getUrl());
    }
}
