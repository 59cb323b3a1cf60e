package com.qihoo360.videosdk.control.share;

/**
 * 分享结果通知接口.
 */
public interface ShareResultListener {
    /**
     * 通知分享操作成功.
     */
    void onShareSuccess();

    /**
     * 通知分享操作失败.
     *
     * @param errorCode
     *            错误码
     */
    void onShareFail(int errorCode);
}
