package com.qihoo360.videosdk.tracking;

/**
 * A tracking beacon: each kind builds the URL that ReportSender requests.
 */
public abstract class ReportEvent {

    public abstract String buildUrl();
}
