/*
 * HTTP helpers for a news refresh URL and a goods service. httpGet makes a plain GET with
 * 30-second timeouts and returns the body decoded as UTF-8 only on status 200. For any other
 * status it returns null, and an IOException is passed up to the caller. The goods methods build
 * query URLs from page, count and, in some of them, a category or a search key, fetch them through
 * AppUtils and return the raw response text. A failed fetch is caught and gives null.
 * getWaLaTaoCategories instead parses the reply with Gson into a WaLaTao object.
 */
package com.melrilor.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrilor.model.items.WaLaTao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class WaLaTaoApi {
    /**
     * The URL ends with an empty type= parameter, so any text appended to it becomes the type
     * value.
     */
    public static String newsRefreshUrl = "http://newswifiapi.dfshurufa.com/jsonnew/refresh?endkey=&qid=YOUR_QID&type=";
    public static String httpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("GET");

        String str = null;
        // Every status other than 200 returns null, including other 2xx codes.
        if (conn.getResponseCode() == 200) {
            byte[] data = readStream(conn.getInputStream());
            // The body is decoded as UTF-8 whatever charset the response declares.
            str = new String(data, "UTF-8");
        }

        return str;
    }

    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count = 0;
        // Copies the stream 1024 bytes at a time until read returns -1.
        while ((count = inputStream.read(buffer)) != -1) {
            byteStream.write(buffer, 0, count);
        }
        inputStream.close();

        return byteStream.toByteArray();
    }

    public static String getWaLaTaoItems(int page, int count) {
        String items = null;
        try {
            // ts is the current Unix time in seconds, from milliseconds divided by 1000.
            String url = String.format("https://api.goods.example/api/goodslist?vdkey=YOUR_APP_KEY&page=%d&count=%d&ts=%d", page, count, System.currentTimeMillis() / 1000);
            items =  AppUtils.fetchUrl(url);
            // Logs both the full URL and the raw response.
            Logger.logDefault(String.format("getWaLaTaoItems url %s \r\nres:%s", url, items));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return items;
    }

    public static String searchWaLaTaoItems(String searchKey, int page, int count)
    {
        String items = null;
        try {
            // The search key is URL-encoded as UTF-8. Unlike the other calls, this one sends no ts
            // parameter and uses a 15-second timeout.
            String url = String.format("https://api.goods.example/api/searchlist?vdkey=YOUR_APP_KEY&type=exsearch&keys=%s&page=%d&count=%d", URLEncoder.encode(searchKey, "UTF-8"), page, count);
            items = AppUtils.fetchUrlWithTimeout(url, 15000);
            Logger.logDefault(String.format("GetWaLaTaoSearchItems url %s \r\nres:%s", url, items));
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    public static WaLaTao getWaLaTaoCategories()
    {
        WaLaTao catList = null;
        try {
            String jsonStr =  AppUtils.fetchUrl("https://api.goods.example/port/catelist?appKey=YOUR_APP_KEY");
            Gson gson = new Gson();
            // The anonymous TypeToken gives Gson the target type. Any Throwable, including a parse
            // error or a failed fetch, leaves the result null.
            catList = gson.fromJson(jsonStr, new TypeToken<WaLaTao>(){}.getType());
        }catch (Throwable ex){

        }
        return catList;
    }

    public static String getWaLaTaoTypeItems(int page, int count, int cid){
        String items = null;
        try {
            // Same request as the plain goods list, with an extra cid category filter.
            String url = String.format("https://api.goods.example/port/goodslist?vdkey=YOUR_APP_KEY&page=%d&count=%d&cid=%d&ts=%d", page, count, cid, System.currentTimeMillis() / 1000);
            items =  AppUtils.fetchUrl(url);
            Logger.logDefault(String.format("GetWaLaTaoTypeItems url %s \r\nres:%s", url, items));
        }catch (Exception ex){
            
        }
        return items;
    }
}
