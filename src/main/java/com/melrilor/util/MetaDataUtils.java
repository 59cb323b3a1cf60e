package com.melrilor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class MetaDataUtils {

    /**
     * Helper method to get meta data from the manifest
     * @param context
     * @return the meta data Object or null
     */
    static Object getMetaData(Context context, String keyName){
        // Stays null when the key is absent or the package lookup fails.
        Object value = null;
        try{
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                value = metaData.get(keyName);
            }
        }catch (PackageManager.NameNotFoundException e){
        }
        return value;
    }
}
