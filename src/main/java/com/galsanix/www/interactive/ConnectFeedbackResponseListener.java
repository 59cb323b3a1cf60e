package com.galsanix.www.interactive;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Response;
import com.galsanix.www.interactive.been.WiFiCommonResult;
import com.galsanix.www.interactive.rsa.CommonDeal;
import com.galsanix.www.interactive.rsa.RsaConfig;
import com.galsanix.www.interactive.rsa.RsaUtils;

import java.io.IOException;
import java.security.PublicKey;

/**
 * Has no caller callback. A successful result is decrypted, but its content is not passed
 * anywhere.
 */
final class ConnectFeedbackResponseListener implements Response.Listener<String> {

    /**
     * 用来读取公钥资源
     */
    final Context context;

    /**
     * @param context 用来读取公钥资源
     */
    ConnectFeedbackResponseListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onResponse(String response) {
        WiFiCommonResult wiFiCommonResult = CommonDeal.parseWiFiCommonResult(response, WiFiCommonResult.class);
        // Only a non-null result with status 200 is decrypted. Other responses are ignored, and
        // unlike network errors they do not store the feedback.
        if (null != wiFiCommonResult && 200 == wiFiCommonResult.status) {
            try {
                Context context1 = context.getApplicationContext();
                PublicKey RSAPublicKey = RsaUtils.loadPublicKey(context1.getResources().openRawResource(RsaConfig.PUBLIC_KEY_RESOURCE));
                byte[] decode = Base64.decode(wiFiCommonResult.data, Base64.DEFAULT);
                byte[] decrypt = RsaUtils.decrypt(decode, RSAPublicKey);
                String realData = new String(decrypt);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
