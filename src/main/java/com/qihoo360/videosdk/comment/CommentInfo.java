package com.qihoo360.videosdk.comment;

/**
 * What the comment bar shares of the video it comments on: its title and share url.
 */
public class CommentInfo {
    public final String title;
    public final String shareUrl;

    public CommentInfo(String title, String shareUrl) {
        this.title = title;
        this.shareUrl = shareUrl;
    }
}
