package com.qihoo360.videosdk.util;

import java.security.MessageDigest;

/**
 * MD5 digests (lower-case hex) used as tokens and as the keys of channels and pages.
 */
public class ChannelKeyUtils {

    public static String encode(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    /** The key of a page or channel; equal names give equal keys. */
    public static String getKey(String name) {
        return encode(name);
    }

    public static String toKey(String channel) {
        return getKey(channel);
    }
}
