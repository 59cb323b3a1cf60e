/*
 * Classifies URL strings with prefix checks and regular expressions, builds search URLs from a
 * stored format, and performs HTTP exchanges over HttpURLConnection: GET for text or a single
 * header, URL-encoded form POST, multipart upload and file download. configureGet and
 * configurePost set the method, headers and timeouts on a connection that has not yet connected,
 * while buildQueryString, readBytes and readString encode request bodies and drain responses.
 * Several static methods are synchronized, so fetches through getText or fetchText run one at a
 * time and share the class lock with configureGet and configurePost. Most network methods catch
 * their own exceptions, log them and return null, an empty string or false instead of throwing.
 */
package com.melrilor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.melrilor.app.BrowserSession;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

public class HttpHelper {
    private static final String TAG = HttpHelper.class.getSimpleName();

    private static final Pattern HTTP_SCHEME_PATTERN = Pattern.compile(
            "^(http|https|file|javascript|about|mailto|ftp|tel|news|inline|content):",
            Pattern.CASE_INSENSITIVE);
    /**
     * Hierarchical schemes need "://" but javascript, about, mailto, sms and tel need only ":", so
     * "tel:123" matches while "file:foo" does not and would be given an http prefix by
     * addHttpPrefix.
     */
    private static final Pattern URL_SCHEME_PATTERN
            = Pattern.compile("^(((http|https|file|ftp|inline|content|news)://)|((javascript|about|mailto|sms|tel):))",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern HUOHOU_URL_PATTERN
            = Pattern.compile("^http://[\\w\\W]*?\\.huohou\\.(com|cn|net)/[\\w\\W]*", Pattern.CASE_INSENSITIVE);
    private static final Pattern QUERY_PATTERN  = Pattern.compile("\\S*[?]\\S*");

    private static final String FORM_CHAR_SEPERATOR     = "&";
    private static final String HTTP_HEADER_COOKIE      = "Cookie";
    private static final String HTTP_SET_COOKIE         = "Set-Cookie";

    private static final Pattern APP_SCHEME_PATTERN = Pattern.compile(
        "^(mailto|sms|tel|taobao|tmall|openapp\\.jdmobile|mqq|weixin|dianping"
            + "|sinaweibo|weibo|alipay|alipays|imeituan|zhihu|wccbyihaodian|youku"
            + "|momochat|CtripWireless|vipshop|qqnews|weiyun|sohunews|baidumap|bdNavi|tenvideo"
            + "|androidamap|suning"
            + ")://",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * Heuristic only: any dot qualifies, so "1.5" is treated as URL-like, and null or empty text
     * is not.
     */
    public static boolean isUrlLike(String text) {
        return !TextUtils.isEmpty(text) && (
                text.startsWith("about:") || text.contains(".")
        );
    }

    /**
     * Case-sensitive prefix test, unlike the regex checks, so "JavaScript:alert(1)" returns false.
     */
    public static boolean isJavascriptUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("javascript:");
    }

    /**
     * Returns true if the given url is empty, "about:start" or a bundled start page asset.
     * @param url The url to compare against the start page uris.
     */
    public static boolean isStartPageUrl(String url) {
        return TextUtils.isEmpty(url) || "about:start".equals(url) || url.startsWith("file:///android_asset/startpage/");
    }

    /**
     * Returns true if the given url is empty or "about:start".
     * @param url The url to compare against the start page uris.
     */
    public static boolean isAboutStartUrl(String url) {
        return TextUtils.isEmpty(url) || "about:start".equals(url);
    }

    public static boolean isAboutUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("about:");
    }

    public static boolean isAppSchemeUrl(String url) {
        return !TextUtils.isEmpty(url) && APP_SCHEME_PATTERN.matcher(url).find();
    }

    public static boolean hasKnownScheme(String url) {
        return !TextUtils.isEmpty(url) && HTTP_SCHEME_PATTERN.matcher(url).find();
    }

    public static boolean isHuohouUrl(String url) {
        return !TextUtils.isEmpty(url) && HUOHOU_URL_PATTERN.matcher(url).matches();
    }

    /**
     * Also true for https URLs and for any text that merely begins with the letters "http".
     */
    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    public static String getSearchUrl(String query) {
        BrowserSession appContext = BrowserSession.getInstance();
        SharedPreferences prefs = appContext.prefs;
        String searchFormatPattern = prefs.getString(
                "GeneralSearchUrl",
                BrowserConstants.baiduSearchUrl);
        // String.format inserts the URL-encoded query into the stored pattern. Arguments beyond
        // the pattern's specifiers are ignored.
        return String.format(searchFormatPattern, Uri.encode(query));
    }

    public static String addHttpPrefix(String url) {
        if (!TextUtils.isEmpty(url) && !URL_SCHEME_PATTERN.matcher(url).find()) {
            return "http://" + url;
        } else {
            return url;
        }
    }

    /**
     * Plain substring test against each entry from the session's home URL list; it stops at the
     * first hit and returns false for a null URL.
     */
    public static boolean containsBlockedText(Context context, String url) {
        boolean alreadySeen = false;
        if (url != null) {
            for (String blockedUrl : BrowserSession.getInstance().getHomeUrls(context)) {
                if (url.contains(blockedUrl)) {
                    alreadySeen = true;
                    break;
                }
            }
        }
        return alreadySeen;
    }

    /**
     * Only sets request properties and 30-second timeouts without connecting, so it must run
     * before the connection is opened or its streams are requested.
     */
    public static synchronized void configureGet(HttpURLConnection urlConnection)
            throws ProtocolException {
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.setRequestProperty("Charset","UTF-8");
        urlConnection.setConnectTimeout(30000);
        urlConnection.setReadTimeout(30000);
    }

    /**
     * Each multipart part starts with "--" plus this value on its own line, and the body ends with
     * "--" plus this value plus "--".
     */
    private static final String BOUNDARY = "---------636C6F7564";//boundary
    private static final String HTTP_POST = "POST";

    /**
     * setDoOutput(true) is required before getOutputStream can be used; the urlencoded content
     * type matches the format that buildQueryString produces, and timeouts are twice those of GET.
     */
    private static synchronized void configurePost(HttpURLConnection urlConnection)
            throws ProtocolException {
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod(HTTP_POST);
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.setRequestProperty("Charset","UTF-8");
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        urlConnection.setConnectTimeout(60000);
        urlConnection.setReadTimeout(60000);
    }

    /**
     * Writes every text field first, then each file part, then the closing delimiter, and returns
     * the response body only for status 200, otherwise an empty string; params must not be null,
     * while files may be null or empty.
     */
    public static String postMultipart(String uri, Map<String, String> params, Map<String, File> files)
            throws IOException {
        final String TWO_HYPHENS = "--";
        final String LINE_END = "\r\n";

        URL url = new URL(uri);
        HttpURLConnection con = (HttpURLConnection) openConnection2(uri);
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        // 300000 ms is five minutes, replacing the 30-second timeouts that openConnection2 set, to
        // allow for large uploads.
        con.setConnectTimeout(300000);
        con.setReadTimeout(300000);

        con.setRequestMethod("POST");
        con.setRequestProperty("connection", "keep-alive");
        con.setRequestProperty("Charsert", "UTF-8");
        con.setRequestProperty("Content-Type", "multipart/form-data"
                + "; boundary=" + BOUNDARY);

        StringBuilder strBuf = new StringBuilder();

        // Each text field becomes "--BOUNDARY", a Content-Disposition line naming the key, a blank
        // line, then the value and CRLF; key "a" with value "1" therefore produces four lines.
        for(Map.Entry<String, String> entry : params.entrySet()) {
            strBuf.append(TWO_HYPHENS);
            strBuf.append(BOUNDARY);
            strBuf.append(LINE_END);
            strBuf.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n");
            strBuf.append("\r\n");

            strBuf.append(entry.getValue());
            strBuf.append(LINE_END);
        }
        DataOutputStream dos = new DataOutputStream(con.getOutputStream());

        // getBytes() without an argument uses the platform default charset for the field names and
        // values.
        dos.write(strBuf.toString().getBytes());

        if (files != null && files.size() > 0) {
            for(Map.Entry<String, File> entry : files.entrySet()) {
                String strFrom1 = "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getName() + "\"" + "\r\n";

                // The concatenated pieces spell the same text as BOUNDARY, so file parts use the
                // delimiter declared in the Content-Type header.
                strFrom1 = TWO_HYPHENS + "---------" + "636C6F7564" + LINE_END + strFrom1 + LINE_END;
                dos.write(strFrom1.getBytes());
                // The file is copied in 1 KB chunks straight into the request; no per-part
                // Content-Type header is written for it.
                InputStream is = new FileInputStream(entry.getValue());
                byte[] bytes = new byte[1024];
                int len = 0;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                is.close();
                dos.write(LINE_END.getBytes());
            }

        }

        // The closing delimiter must come after all parts; the server treats the trailing "--" as
        // the end of the body.
        byte[] endData = (TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END).getBytes();
        dos.write(endData);
        dos.flush();
        // Requesting the status sends the buffered body and waits for the reply; for any status
        // other than 200, result stays empty.
        int res = con.getResponseCode();
        String result = "";
        if (res == 200) {
            try {
                // A read failure is logged and leaves the empty string as the result rather than
                // propagating.
                result = readString(con.getInputStream(), "UTF-8");
            } catch (Exception e) {
                Logger.logThrowableWithTag(TAG, e);
            }
        }
        dos.close();
        con.disconnect();
        return result;
    }

    /**
     * Produces key=value pairs joined by "&", with values URL-encoded as UTF-8 and keys left raw,
     * in map iteration order; {a:"x y", b:"1"} gives "a=x+y&b=1", and a null or empty map gives
     * "".
     */
    private static String buildQueryString(Map<String, String> params)
            throws UnsupportedEncodingException {
        String queryString = "";
        if (params != null && params.size() > 0) {
            StringBuilder strBuf = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                strBuf.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                        .append(FORM_CHAR_SEPERATOR);
            }
            // Every entry appends a trailing "&", so removing the last character drops exactly
            // that separator.
            if (strBuf.length() > 0) {
                strBuf = strBuf.deleteCharAt(strBuf.length() - 1);
            }
            queryString = strBuf.toString();
        }
        return queryString;
    }

    public static String getHeaderValue(String url, String name) {
        String headerValue = null;
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection)u.openConnection();
            configureGet(conn);
            // With automatic redirects off, a 3xx response's own headers, such as Location, are
            // returned instead of those of the target page.
            conn.setInstanceFollowRedirects(false);
            conn.connect();

            // Any exception leaves the value null; the connection is always disconnected in
            // finally, so only the header string survives the call.
            headerValue = conn.getHeaderField(name);
        } catch (UnsupportedEncodingException e) {
            Logger.logThrowableWithTag(TAG, e);
        } catch (IOException e) {
            Logger.logThrowableWithTag(TAG, e);
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return headerValue;
    }

    /**
     * Goes through the synchronized getTextInternal into fetchText with caching allowed; the lock
     * is reentrant, so the nested synchronized call does not block.
     */
    public static String getText(String url) { return getTextInternal(url); }
    private static synchronized String getTextInternal(String url) {
        return fetchText(url, true);
    }

    /**
     * Returns the body decoded as UTF-8 only for HTTP 200; any other status or any exception gives
     * null, and withCaches=false turns off the connection's response cache.
     */
    public static synchronized String fetchText(String url, boolean withCaches) {
        InputStream is = null;
        HttpURLConnection conn = null;
        String res = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection)u.openConnection();
            configureGet(conn);
            if (!withCaches) {
                conn.setUseCaches(false);
            }
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                // readString closes the stream itself; the close in finally matters only when an
                // exception happens before that point.
                res = readString(is, "UTF-8");
            } else {
                Logger.logError(TAG, "Status code: " + status);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.logThrowable(e);
        } catch (IOException e) {
            Logger.logThrowable(e);
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

    /**
     * POSTs a URL-encoded form and returns the response body for 200; a 302 is followed once by
     * hand with a GET, and any other status or exception gives null, while null or empty params
     * send an empty body.
     */
    public static String postForm(String urlString, Map<String, String> params){
        HttpURLConnection conn = null;
        try {
            String param = null;
            if (params != null && params.size() > 0) {
                param = buildQueryString(params);
            }
            byte[] data = param == null ? new byte[0] : param.getBytes();

            URL url = new URL(urlString);
            conn = (HttpURLConnection)url.openConnection();
            configurePost(conn);
            // Content-Length has to be set before getOutputStream is requested, because headers
            // cannot change once the request starts.
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));

            DataOutputStream outStream = null;
            try {
                outStream = new DataOutputStream(conn.getOutputStream());
                outStream.write(data);
                outStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) outStream.close();
            }

            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                // Proceed
            } else {
                Logger.logError(TAG, "Status code: " + status);
                // Only 302 gets the manual redirect; 301, 303, 307 and every other non-200 status
                // return null.
                if (status == HttpURLConnection.HTTP_MOVED_TEMP) {
                    // redirect
                    final String location = conn.getHeaderField("Location");
                    final String cookies = conn.getHeaderField(HTTP_SET_COOKIE);
                    final URL redirectUrl = new URL(url, location);
                    conn = (HttpURLConnection)redirectUrl.openConnection();
                    configureGet(conn);

                    // do the redirect manually
                    conn.setInstanceFollowRedirects(false);
                    // The Set-Cookie value from the 302 response is sent back as the Cookie
                    // header, and the form URL becomes the Referer.
                    conn.setRequestProperty(HTTP_HEADER_COOKIE, cookies);
                    conn.addRequestProperty("Referer", urlString);
                    conn.connect();
                } else {
                    return null;
                }
            }

            String res = null;
            InputStream is = null;
            try {
                is = conn.getInputStream();
                res = readString(is, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            }

            return res;
        } catch (UnsupportedEncodingException e) {
            Logger.logThrowable(e);
        } catch (IOException e) {
            Logger.logThrowable(e);
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Returns true only after the whole body has been copied to filePath; redirects are disabled,
     * so any 3xx counts as a non-200 status and returns false.
     */
    public static boolean downloadFile(String urlString, String filePath){
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        boolean downloadSuc = false;
        try {
            final URL url = new URL(urlString);
            conn = (HttpURLConnection)url.openConnection();
            configureGet(conn);

            conn.setInstanceFollowRedirects(false);

            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Logger.logError(TAG, "Status code: " + status);
                return false;
            }

            is = conn.getInputStream();

            File file = new File(filePath);
            // A path with no directory part has a null parent; the resulting NullPointerException
            // is caught by the generic handler, and the method returns false.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // if the output-file already exists, it gets overwritten!
            fos = new FileOutputStream(filePath);

            int in = 0;
            byte[] buffer = new byte[1024];

            while ((in = is.read(buffer)) != -1) {
                fos.write(buffer, 0, in);
            }
            fos.flush();
            fos.close();
            is.close();
            // Set only after the copy loop and both closes succeed, so a partly written file still
            // yields false.
            downloadSuc = true;
        } catch (UnsupportedEncodingException e) {
            Logger.logThrowableWithTag(TAG, e);
        } catch (IOException e) {
            Logger.logThrowableWithTag(TAG, e);
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return downloadSuc;
    }

    /**
     * Takes the text after the last "/", decodes it, then cuts at whichever of "?" or "&" comes
     * first; "a%20b.apk?x=1&y=2" has "?" at 5 and "&" at 9, so the result is "a b.apk".
     */
    public static String getFileName(String url) {
        String decoded = Uri.decode(url.substring(url.lastIndexOf("/") + 1));
        int pos = decoded.indexOf("?");
        int cpos = decoded.indexOf("&");
        // A "?" at index 0 does not count, so "?x&y" is cut only at the "&" and gives "?x";
        // decoding happens first, so an encoded %3F also ends the name.
        if (pos > 0 && (pos <= cpos || cpos < 0)) {
            cpos = pos;
        }
        if (cpos > 0) decoded = decoded.substring(0, cpos);
        return decoded;
    }

    /**
     * When FeatureFlags.isEnabled() is true, the connection skips any configured proxy by using
     * Proxy.NO_PROXY; callers may override the 30-second timeouts set here, as postMultipart does.
     */
    public static HttpURLConnection openConnection2(String url) throws IOException {
        HttpURLConnection conn;
        URL u = new URL(url);
        if (FeatureFlags.isEnabled()) {
            conn = (HttpURLConnection)u.openConnection(Proxy.NO_PROXY);
        } else {
            conn = (HttpURLConnection)u.openConnection();
        }
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        return conn;
    }

    /**
     * Decodes the full byte array at once, so multibyte characters split across the 1 KB reads are
     * still decoded correctly.
     */
    private static String readString(InputStream is, String charset) throws IOException {
        return new String(readBytes(is), charset);
    }

    /**
     * Buffers the entire response in memory until end of stream and closes the input stream
     * itself, so callers get back a closed stream.
     */
    private static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int in = 0;
        byte[] buffer = new byte[1024];
        while ((in = is.read(buffer)) != -1) {
            baos.write(buffer, 0, in);
        }
        byte[] bytes = baos.toByteArray();
        baos.close();
        is.close();
        return bytes;
    }

    /**
     * Writes the form and reads only the response status, not its body.
     */
    public static void sendForm(String urlString, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            // Empty params return before any connection is made; null params throw inside the try
            // and are caught and logged by the generic handler.
            if (params.size() <= 0) {
                return;
            }
            String param = buildQueryString(params);
            byte[] data = param.getBytes();

            URL url = new URL(urlString);
            conn = (HttpURLConnection)url.openConnection();
            configurePost(conn);
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            if (!TextUtils.isEmpty(null)) {
                conn.setRequestProperty("User-Agent", null);
            }

            DataOutputStream outStream = null;
            try {
                outStream = new DataOutputStream(conn.getOutputStream());
                outStream.write(data);
                outStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) outStream.close();
            }
            // The connection buffers the written body; requesting the status code is what sends
            // the request, and the response body is never read.
            conn.getResponseCode();
        } catch (UnsupportedEncodingException e) {
            Logger.logThrowable(e);
        } catch (IOException e) {
            Logger.logThrowable(e);
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
