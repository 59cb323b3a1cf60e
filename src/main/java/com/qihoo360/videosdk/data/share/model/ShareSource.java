package com.qihoo360.videosdk.data.share.model;

import com.qihoo360.videosdk.model.VideoInfo;

/**
 * The scene a share starts from (the detail page fills it from its card); the share dialog
 * reports the share with it.
 */
public class ShareSource extends VideoInfo {
}
