package com.qihoo360.videosdk.data.net;

/**
 * Status passed with a request's response (see RequestTask).
 */
public class RequestResult {

    public static class Status {
        public static final int SUCCESS = 0;
        /** the request succeeded but gave nothing to show */
        public static final int EMPTY = 1;
        /** no answer, an HTTP error or an empty body */
        public static final int FAILED = 2;
    }
}
