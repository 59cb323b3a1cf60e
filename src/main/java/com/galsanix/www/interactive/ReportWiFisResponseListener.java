package com.galsanix.www.interactive;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Response;
import com.galsanix.www.interactive.been.WiFiCommonResult;
import com.galsanix.www.interactive.callback.ReportWiFisCallback;
import com.galsanix.www.interactive.rsa.CommonDeal;
import com.galsanix.www.interactive.rsa.RsaConfig;
import com.galsanix.www.interactive.rsa.RsaUtils;

import java.io.IOException;
import java.security.PublicKey;

/**
 * On status 200, the data is decrypted before success is reported. The decrypted content is not
 * passed to the callback.
 */
final class ReportWiFisResponseListener implements Response.Listener<String> {

    /**
     * 用来读取公钥资源
     */
    final Context context;

    /**
     * 回流数据上报的回调。
     */
    final ReportWiFisCallback callback;

    /**
     * @param context  用来读取公钥资源
     * @param callback 回流数据上报的回调。
     */
    ReportWiFisResponseListener(Context context, ReportWiFisCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        StringBuilder sb = new StringBuilder();
        sb.append("requestReportWiFis ").append(response.toString());
        WiFiCommonResult wiFiCommonResult = CommonDeal.parseWiFiCommonResult(response, WiFiCommonResult.class);
        if (null != wiFiCommonResult) {
            // A non-200 status is passed on with the server's own status and message.
            if (200 == wiFiCommonResult.status) {
                try {
                    Context context1 = context.getApplicationContext();
                    PublicKey RSAPublicKey = RsaUtils.loadPublicKey(context1.getResources().openRawResource(RsaConfig.PUBLIC_KEY_RESOURCE));
                    byte[] decode = Base64.decode(wiFiCommonResult.data, Base64.DEFAULT);
                    byte[] decrypt = RsaUtils.decrypt(decode, RSAPublicKey);
                    String realData = new String(decrypt);
                    // Success is reported only after Base64 decoding and decryption both succeed.
                    if (callback != null) {
                        callback.onReportSuccess();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onReportFailure(wiFiCommonResult.status, "unkown error[125], please contanct to the developer");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onReportFailure(wiFiCommonResult.status, "unkown error[126], please contanct to the developer");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onReportFailure(wiFiCommonResult.status, wiFiCommonResult.message);
                }
            }
        } else {
            // An unparseable body reports code 0. ReportWiFisErrorListener uses the same code, and
            // only the message tells the two apart.
            if (callback != null) {
                callback.onReportFailure(0, "unkown error[127], please contanct to the developer");
            }
        }
    }
}
