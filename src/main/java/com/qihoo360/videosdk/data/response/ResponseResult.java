package com.qihoo360.videosdk.data.response;

import com.qihoo360.videosdk.data.net.RequestResult;

/**
 * Error codes that the loaders hand to their listeners.
 */
public class ResponseResult {

    public static class ErrorCode {
        public static final int OK = RequestResult.Status.SUCCESS;
    }
}
