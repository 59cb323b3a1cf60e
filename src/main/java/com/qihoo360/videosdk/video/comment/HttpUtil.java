/*
 * Thin HTTP helpers over the Apache client. post and get open a fresh DefaultHttpClient per call,
 * with 10-second connect and read timeouts and the system default proxy selector. postAndRead and
 * getText turn the response into a string through readResponse, while setUrlParam edits a query
 * string by plain substring work. The string helpers catch every exception, print it and return
 * null, so callers must handle a null body. The response status code is not checked, so an error
 * page comes back like any other body.
 */
package com.qihoo360.videosdk.video.comment;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {

    /**
     * Charset used both to encode form bodies and to decode every reply.
     */
    public static String CHARSET = "UTF-8";

    /**
     * Replaces or appends a query parameter; a null value removes it.
     */
    public static String setUrlParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key))
            return url;

        String result = url;

        // These are plain substrings matched with contains and indexOf, not regular expressions.
        // The leading & or ? ensures a whole key is matched, so key k does not match kk=.
        String regExp = "&" + key + "=";
        String regExp_url = "?" + key + "=";

        // When the key follows an ampersand, the old pair is cut out and the new one appended at
        // the end. For example, a?x=1&k=2&y=3 with value 9 becomes a?x=1&y=3&k=9.
        if (url.contains(regExp)) {
            int start = url.indexOf(regExp);
            int end = -1;
            try {
                end = url.indexOf("&", start + regExp.length());
            } catch (Exception e) {
            }

            if (end >= 0)
                result = url.substring(0, start) + url.substring(end);
            else
                result = url.substring(0, start);

            if (value != null)
                result += regExp + value;

        } else if (url.contains(regExp_url)) {
            // When the key is the first parameter, the text after its value moves up behind the ?.
            // For example, a?k=2&y=3 with value 9 becomes a?y=3&k=9. a?k=2 becomes a?k=9, or just
            // a when value is null.
            int start = url.indexOf(regExp_url);
            int end = -1;
            try {
                end = url.indexOf("&", start + regExp_url.length());
            } catch (Exception e) {
            }

            if (end >= 0) {
                result = url.substring(0, start) + "?" + url.substring(end + 1);

                if (value != null)
                    result += regExp + value;

            } else {
                result = url.substring(0, start);

                if (value != null)
                    result += regExp_url + value;
            }

        } else {
            // When the key is absent, only a non-null value is appended, with ? or & depending on
            // whether the url already has a query.
            if (value != null) {
                String s = "?";
                if (url.contains("?"))
                    s = "&";

                result = url + s + key + "=" + value;
            }
        }

        return result;
    }

    public static String postAndRead(String url, List<NameValuePair> params, boolean useGzip, String cookie) {
        String result = null;
        try {
            result = readResponse(HttpUtil.post(url, params, useGzip, cookie));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getText(String url, boolean useGzip) {
        return getText(url, useGzip, null);
    }

    public static String getText(String url, boolean useGzip, String cookie) {
        String result = null;
        try {
            result = HttpUtil.readResponse(HttpUtil.get(url, useGzip, cookie));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the whole body as text. It wraps the stream in a GZIPInputStream when any
     * Content-Encoding header says gzip, whether or not gzip was requested. readLine strips line
     * breaks, so a multi-line body comes back as one joined line.
     */
    private static final String readResponse(HttpResponse resp) throws IOException {
        BufferedReader in = null;
        GZIPInputStream gzin = null;
        InputStream input = null;
        StringBuilder content = new StringBuilder();
        try {
            input = resp.getEntity().getContent();
            InputStream is = input;
            boolean needGzip = false;
            Header[] heads = resp.getHeaders("Content-Encoding");
            if (heads != null) {
                for (Header h : heads)
                    if (h != null && "gzip".equalsIgnoreCase(h.getValue())) {
                        needGzip = true;
                        break;
                    }
            }

            if (needGzip) {
                gzin = new GZIPInputStream(is);
                is = gzin;
            }

            in = new BufferedReader(new InputStreamReader(is, CHARSET), 8);
            for (String read = ""; (read = in.readLine()) != null; ) {
                content.append(read);
            }
        } finally {
            // Both streams are closed even when reading fails. The exception still propagates to
            // postAndRead or getText, which turn it into null.
            if (gzin != null)
                gzin.close();
            if (input != null)
                input.close();
        }

        return content.toString();
    }

    private static void setTimeOut(HttpParams params) {
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);
    }

    public static HttpResponse post(String url, List<NameValuePair> params, boolean useGzip, String cookie)
            throws IOException {

        BasicHttpParams httpParams = new BasicHttpParams();
        setTimeOut(httpParams);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        // Routes through whatever proxy java.net.ProxySelector.getDefault picks for the target.
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));

        HttpPost request = new HttpPost(url);
        // A null params list sends the POST without a body.
        if (params != null)
            request.setEntity(new UrlEncodedFormEntity(params, CHARSET));

        if (!TextUtils.isEmpty(cookie)) {
            request.addHeader("Cookie", cookie);
        }

        // Asking for gzip is optional; readResponse decodes by the response header either way.
        if (useGzip)
            request.addHeader("Accept-Encoding", "gzip,deflate");

        return client.execute(request);
    }

    public static HttpResponse get(String url, boolean useGzip, String cookie) throws IOException {

        BasicHttpParams httpParams = new BasicHttpParams();
        setTimeOut(httpParams);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));

        HttpGet request = new HttpGet(url);

        if (!TextUtils.isEmpty(cookie)) {
            request.addHeader("Cookie", cookie);
        }

        if (useGzip)
            request.addHeader("Accept-Encoding", "gzip,deflate");

        return client.execute(request);
    }

}
