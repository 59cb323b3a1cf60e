/*
 * Carries a video item's scene and subscene, their refer pair and stype, plus free-form extra, url
 * and videoUrl strings; fromRequest fills the first five from a template.
 */
package com.qihoo360.videosdk.model;

import com.qihoo360.videosdk.template.model.BaseTemplate;

public class VideoInfo {
    public int scene;
    public int subscene;
    public int referScene;
    public int referSubscene;
    public String stype;
    public String extra;
    /** page and video urls of the shared item (set by the share sources) */
    public String url;
    public String videoUrl;

    /**
     * Copies only the five scene fields, so extra, url and videoUrl stay null; a null request
     * throws NullPointerException.
     */
    public static VideoInfo fromRequest(BaseTemplate request) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.scene = request.scene;
        videoInfo.subscene = request.subscene;
        videoInfo.referScene = request.referScene;
        videoInfo.referSubscene = request.referSubscene;
        videoInfo.stype = request.stype;
        return videoInfo;
    }
}
