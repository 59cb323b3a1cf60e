package com.galsanix.www.interactive.tool;

import android.content.Context;

import com.galsanix.www.interactive.been.WiFiConnectFeedback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送失败的请求对象以 JSON 保存在应用的文件目录下，留待以后重发。
 */
public final class ObjectStore {

    private ObjectStore() {
    }

    public static void cacheOccupyList(Context context, List list) {
        write(context, "occupyobjectstore", new Gson().toJson(list));
    }

    public static ArrayList<WiFiConnectFeedback> loadFeedbacks(Context context) {
        try {
            File file = new File(context.getFilesDir(), "feedbackobjectstore");
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                try {
                    new java.io.DataInputStream(in).readFully(data);
                } finally {
                    in.close();
                }
                ArrayList<WiFiConnectFeedback> list = new Gson().fromJson(new String(data, "UTF-8"),
                        new TypeToken<ArrayList<WiFiConnectFeedback>>() {}.getType());
                if (list != null) {
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<WiFiConnectFeedback>();
    }

    public static void saveList(Context context, ArrayList<WiFiConnectFeedback> list, String name) {
        write(context, name, new Gson().toJson(list));
    }

    private static void write(Context context, String name, String json) {
        try {
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
