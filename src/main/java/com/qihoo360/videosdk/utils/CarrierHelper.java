package com.qihoo360.videosdk.utils;

import android.content.Context;

/**
 * The mobile carrier from the IMSI's network code: 1 China Mobile, 2 China Unicom, 3 China
 * Telecom, 0 unknown or no SIM.
 */
public class CarrierHelper {

    public static int getCarrier(Context context, String imsi) {
        if (imsi == null || imsi.length() < 5) {
            return 0;
        }
        String code = imsi.substring(0, 5);
        if (code.equals("46000") || code.equals("46002") || code.equals("46004") || code.equals("46007")) {
            return 1;
        }
        if (code.equals("46001") || code.equals("46006") || code.equals("46009")) {
            return 2;
        }
        if (code.equals("46003") || code.equals("46005") || code.equals("46011")) {
            return 3;
        }
        return 0;
    }
}
