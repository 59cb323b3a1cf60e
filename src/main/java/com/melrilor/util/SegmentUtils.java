package com.melrilor.util;

/**
 * Splits text into words (Chinese characters as their pinyin) and joins them; the work is
 * ClipboardUtils.segmentAndJoin over TextTokenizer.
 */
public final class SegmentUtils {

    private SegmentUtils() {
    }

    public static String segmentAndJoin(String content, String delimiter) {
        return ClipboardUtils.segmentAndJoin(content, delimiter);
    }
}
