/*
 * Query-string helpers: two return "&"-prefixed fragments, such as &ext=position_3, and encodeList
 * joins a list into one encoded value.
 */
package com.qihoo360.videosdk.url;

import java.net.URLEncoder;
import java.util.List;

public class UrlParams {
    public static String whereParam() {
        return "&" + "where=list";
    }

    public static String positionParam(int position) {
        return "&ext=" + "position_" + position;
    }

    public static String encodeList(List<String> product) {
        if (product == null) {
            return null;
        }
        String ret = "";
        // Every item, the last included, is followed by "|": ["a","b"] becomes "a|b|", encoded as
        // a%7Cb%7C; an empty list gives "".
        for (String i : product) {
            ret += i + "|";
        }
        String result = null;
        try {
            result = URLEncoder.encode(ret, "utf8");
        } catch (Exception e) {
        }
        return result;
    }
}
