package com.galsanix.www.interactive;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.galsanix.www.interactive.been.Access_Point;
import com.galsanix.www.interactive.been.WiFiCommonResult;
import com.galsanix.www.interactive.callback.ApplyAccessPointCallback;
import com.galsanix.www.interactive.rsa.CommonDeal;
import com.galsanix.www.interactive.rsa.RsaConfig;
import com.galsanix.www.interactive.rsa.RsaUtils;

import java.io.IOException;
import java.security.PublicKey;

/**
 * On status 200, data is Base64 text of RSA-encrypted JSON. It is decrypted with the public key in
 * the raw resource and parsed as an Access_Point array.
 */
final class ApplyAccessPointResponseListener implements Response.Listener<String> {

    /**
     * 用来读取公钥资源
     */
    final Context context;

    final ApplyAccessPointCallback callback;

    /**
     * @param context  用来读取公钥资源。
     * @param callback Wi-Fi接入点申请的回调。
     */
    ApplyAccessPointResponseListener(Context context, ApplyAccessPointCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        // An unparseable body is reported as Integer.MAX_VALUE. A non-200 status is passed on with
        // the server's own status and message.
        WiFiCommonResult wiFiCommonResult = CommonDeal.parseWiFiCommonResult(response, WiFiCommonResult.class);
        if (null != wiFiCommonResult) {
            if (200 == wiFiCommonResult.status) {
                try {
                    Context context1 = context.getApplicationContext();
                    PublicKey RSAPublicKey = RsaUtils.loadPublicKey(context1.getResources().openRawResource(RsaConfig.PUBLIC_KEY_RESOURCE));
                    // Order matters: Base64 decode, then RSA decrypt, then JSON parse.
                    byte[] decode = Base64.decode(wiFiCommonResult.data, Base64.DEFAULT);
                    byte[] decrypt = RsaUtils.decrypt(decode, RSAPublicKey);
                    String realData = new String(decrypt);
                    Access_Point[] wifiInfos = new Gson().fromJson(realData, Access_Point[].class);
                    if (callback != null) {
                        callback.onApplySuccess(wifiInfos);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    if (callback != null) {
                        callback.onApplyFailure(Integer.MAX_VALUE, e1.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onApplyFailure(Integer.MAX_VALUE, e.toString());
                    }
                }
            } else {
                if (callback != null) {
                    callback.onApplyFailure(wiFiCommonResult.status, wiFiCommonResult.message);
                }
            }
        } else {
            if (callback != null) {
                callback.onApplyFailure(Integer.MAX_VALUE, "unkown error[123], please contanct to the developer");
            }
        }
    }
}
