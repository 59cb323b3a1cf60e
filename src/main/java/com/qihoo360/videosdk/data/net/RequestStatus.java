package com.qihoo360.videosdk.data.net;

/**
 * The same statuses as RequestResult.Status, under the names the scene loaders use.
 */
public class RequestStatus {

    public static class Code {
        public static final int SUCCESS = RequestResult.Status.SUCCESS;
        public static final int NO_DATA = RequestResult.Status.EMPTY;
    }
}
