package com.qihoo360.videosdk.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /** The non-empty parts of text between the separators (taken literally, not as a regex). */
    public static List<String> splitToList(String text, String separator) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            String part = text.substring(start, end).trim();
            if (part.length() > 0) {
                list.add(part);
            }
            start = end + separator.length();
        }
        return list;
    }
}
