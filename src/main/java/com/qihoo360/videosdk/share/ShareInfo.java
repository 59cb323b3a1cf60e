/*
 * Holds the data for one shared item. It also has two checks the share dialog uses to decide
 * whether to show the home and report rows, and a JSON dump used for debug logging. All fields are
 * public and set by callers, and nothing here validates them.
 */
package com.qihoo360.videosdk.share;

import android.text.TextUtils;

import com.qihoo360.videosdk.model.VideoInfo;
import com.qihoo360.videosdk.util.JsonUtils;

import org.json.JSONObject;

public class ShareInfo {

	public String type;;
	public String articleId;
    public String title;		// 分享标题
    public String content;		// 分享内容
    public String firstImageUrl;// 分享封面
    public String url;
    public String from;			// 分享来源
    public String iconUrl;		// 来源站点图标URL
    public String homeUrl;		// 站点首页
    public String claimUrl;		// 投诉
    public String shareUrl;		// 分享Url
    public String channel;
    public String category;		// 分类, shown as 【category】 before the title
    public VideoInfo source;

    /**
     * True only when from, iconUrl and homeUrl are all non-null and non-empty. Any one missing
     * hides the home row.
     */
    public boolean hasRequiredFields() {
        return !TextUtils.isEmpty(from) && !TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(homeUrl);
    }

    public boolean hasClaimUrl() {
        return !TextUtils.isEmpty(claimUrl);
    }

    /**
     * Serializes only a subset of fields. channel, category and source are left out.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        JsonUtils.put(object, "title", title);
        JsonUtils.put(object, "share_url", shareUrl);
        JsonUtils.put(object, "url", url);
        JsonUtils.put(object, "content", content);
        JsonUtils.put(object, "home_url", homeUrl);
        JsonUtils.put(object, "claim_url", claimUrl);
        JsonUtils.put(object, "from", from);
        JsonUtils.put(object, "first_image_url", firstImageUrl);
        JsonUtils.put(object, "icon_url", iconUrl);
        JsonUtils.put(object, "type", type);
        JsonUtils.put(object, "article_id", articleId);
        return object.toString();
    }
}
