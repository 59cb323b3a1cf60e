package com.qihoo360.videosdk.comment;

/**
 * What the comment bar sends of the video it comments on: its title. The share url is not kept.
 */
public class CommentInfo {
    public final String title;

    public CommentInfo(String title, String shareUrl) {
        this.title = title;
    }
}
