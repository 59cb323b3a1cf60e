/*
 * Reports device memory and external storage sizes and formats byte counts for display. Memory is
 * returned in megabytes: available memory from ActivityManager, total from the first line of
 * /proc/meminfo. Storage sizes come from StatFs on the external storage directory and are -1 when
 * it is not mounted.
 */
package com.melrilor.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.melrilor.HHApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

@SuppressLint("NewApi")
public final class SystemInfo {

    public static long getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) HHApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        // 1048576 is 1024 * 1024, so bytes become whole megabytes, rounded down.
        return memInfo.availMem / 1048576L;
    }

    public static long getTotalMemory() {
        long total = 0;

        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // The first line reads like MemTotal: 2048000 kB. Its second whitespace-separated
            // field is in kB, so the division below gives 2000 MB. A read failure leaves total at
            // 0.
            total = Long.valueOf(bufferedReader.readLine().split("\\s+")[1]);
            bufferedReader.close();
        } catch (IOException e) {
            Logger.logThrowable(e);
        }

        return total / 1024;
    }

    /**
     * 判断SD卡是否已被挂载
     */
    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
          
        /**
         * SDK版本小于18的新统计信息获取的兼容静态变量 
         */  
    private static final boolean LEGACY_STATFS = Build.VERSION.SDK_INT < 18;

    /**
     * 得到SD卡的可用空间大小
     */  
    @SuppressLint("NewApi")
    public static long getExternalAvailableBytes() {
        long result = -1;

        if (isSdCardMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(path.getAbsolutePath());
            // The int-based getters are used below SDK 18, the long ones otherwise.
            long blocksize = LEGACY_STATFS ? statfs.getBlockSize()
                                                  : statfs.getBlockSizeLong();
            long availableBlocks = LEGACY_STATFS ? statfs
                                         .getAvailableBlocks() : statfs
                                         .getAvailableBlocksLong();
            // Block size times available block count, computed in long.
            result = blocksize * availableBlocks;
        }

        return result;
    }

    /**
     * 当前SD卡的总空间大小
     */  
    @SuppressLint("NewApi")
    public static long getExternalTotalBytes() {
        long result = -1;

        if (isSdCardMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(path.getAbsolutePath());
            long blocksize = LEGACY_STATFS ? statfs.getBlockSize()
                                     : statfs.getBlockSizeLong();
            long totalBlocks = LEGACY_STATFS ? statfs.getBlockCount()
                                       : statfs.getBlockCountLong();
            result = blocksize * totalBlocks;
        }
        return result;
    }
        
        /** 
         * 将字节转换为K、M、T等单位的格式
         */  
    public static String formatSize(float size) {
        // Each unit starts above 999 of the smaller unit rather than at 1024. E.g. 1,023,000 bytes
        // is above 999 K and prints as 1.0M.
        if (size > 999 * 1024 * 1024 * 1024.0f) {
            return String.format("%.1fT", size / (1024 * 1024 * 1024.0f * 1024));
        } else if (size > 999 * 1024 * 1024.0f) {
            return String.format("%.1fG", size / (1024 * 1024 * 1024.0f));
        } else if (size > 999 * 1024.0f) {
            return String.format("%.1fM", size / (1024 * 1024.0f));
        } else if (size > 999) {
            return String.format("%.1fK", size / 1024);
        } else {
            // Concatenating the float prints a decimal, e.g. 512 becomes 512.0B.
            return size + "B";
        }
    }
}
