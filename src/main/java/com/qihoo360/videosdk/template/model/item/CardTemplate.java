/*
 * General card template, type 3, for items in a video list response. parseList walks the response
 * array and builds one card per object with fromResponseItem, then passes the whole list to
 * TemplateListHelper.process. fromResponseItem copies the item's short keys and stamps the
 * request's scene, category, timestamps and list position. A saved card goes out through
 * toJsonObject and comes back through fromJson, which reads the same keys plus the base fields and
 * the native_ extras. getDecodedExData Base64-decodes the exData payload on first use and caches
 * the result in decodedExData.
 */
package com.qihoo360.videosdk.template.model.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.videosdk.control.NotifyFlags;
import com.qihoo360.videosdk.data.net.DebugConfig;
import com.qihoo360.videosdk.request.impl.VideoListRequest;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.data.template.helper.TemplateListHelper;
import com.qihoo360.videosdk.data.template.helper.TemplateTypeResolver;
import com.qihoo360.videosdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片模板
 */
public class CardTemplate extends BaseTemplate {
    /**
     * Response-level sid, the same for every card built from one request.
     */
    public String sessionId;
    public String fromName;
    public String url;
    public String rawUrl;
    public String detailApi;
    public String relateApi;
    public String title;
    public String rank;
    public String rankSecondary;
    public String contentType;
    public String author;
    public String picture;
    public String metaInfo;
    public String imageUrl;
    public String jumpUrl;
    public String extra;
    public String likeCount;
    public String dislikeCount;
    public String commentCount;
    public String zanUrl;
    public String videoUrl;
    /**
     * Raw payload as received, still encoded; read it through getDecodedExData.
     */
    private String exData;
    public String summary;
    public String style;
    public String publicAccount;
    public String uniqueKey;
    public String playNum;
    public String playList;
    public String fromIcon;
    public String source;
    public String sourceId;
    /**
     * Kept as a JSONObject rather than a string; null when the item has no display object.
     */
    public JSONObject display;
    private String userInfo;
    /**
     * Raw attr array, null when the key is absent.
     */
    public JSONArray attributes;
    public String subDescription;
    public String recommendKeywords;
    public String directUrl;
    public String staticGif;
    public String userCheck;
    public String bigImage;
    public String filter;
    public String featuredWord;
    public long showTime;
    public String living;
    public String liveDate;
    public String recommendMedias;

    /**
     * Cache for getDecodedExData; an empty value counts as not yet decoded.
     */
    public String decodedExData; // 解码后的exData

    //扩展的内容
    public boolean customFlag = false;
    public String customText;
    public String nativeCardClicked;
    public String  nativeRelativeNews;
    public long nativeKeepTopTime;
    public int nativeTextStyle;
    /**
     * Both this and nativeInParentPosition start at -1, but fromJson assigns the optInt results,
     * so a saved card without these keys comes back with 0, not -1.
     */
    public int nativeParentType = -1;
    public int nativeInParentPosition = -1;
    public boolean secondCustomFlag = false;
    /** set once the card's click is reported, so it is reported once */
    public boolean clickReported;
    /** the card opens the detail page instead of playing in the list */
    public boolean disableInlinePlay;
    /** JSON of the jump type and argument built when the card is bound */
    public String jumpExtra;
    /** a plain card without the jump data */
    public boolean simpleItem;

    /**
     * 将 json item 转换为卡片模板
     *
     * @param context 上下文
     * @param index   顺序编号
     * @param reqTs   请求时间
     * @param rspTs   响应时间
     * @param req     发起的请求
     * @param item    json Item
     * @param sid     请求 session id
     * @return {@link BaseTemplate}
     */
    public static CardTemplate fromResponseItem(Context context, int index, long reqTs, long rspTs, VideoListRequest req, JSONObject item, String sid) {
        // A null item yields null, which parseList skips. req and its sceneData must be non-null,
        // because the scene fields below are read from them without checks.
        if (item == null) return null;

        CardTemplate info = new CardTemplate();
        info.sessionId = sid;
        info.fromName = item.optString("f");
        info.fromIcon = item.optString("fromicon");
        info.url = item.optString("u");
        info.rawUrl = item.optString("rawurl");
        info.detailApi = item.optString("detail_api");
        info.title = item.optString("t");
        info.rank = item.optString("r");
        info.rankSecondary = item.optString("r1");
        info.contentType = item.optString("c");
        info.author = item.optString("a");
        info.picture = item.optString("p");
        info.metaInfo = item.optString("m");
        info.imageUrl = item.optString("i");
        info.jumpUrl = item.optString("j");
        info.extra = item.optString("x");

        info.likeCount = item.optString("zan_num");
        info.dislikeCount = item.optString("cai_num");
        info.commentCount = item.optString("cmt_num");
        info.zanUrl = item.optString("zcurl");
        info.videoUrl = item.optString("videoUrl");
        // Stored still encoded; decoding is deferred until getDecodedExData is first called.
        info.exData = item.optString("exData");
        info.summary = item.optString("s");
        info.style = item.optString("style");
        info.publicAccount = item.optString("gzh");
        info.uniqueKey = item.optString("uniq_id");
        info.playNum = item.optString("pnum");
        info.playList = item.optString("plist");
        info.source = item.optString("source");
        info.sourceId = item.optString("srcid");
        info.display = item.optJSONObject("display");
        info.userInfo = item.optString("userinfo");

        info.attributes = item.optJSONArray("attr");
        info.subDescription = item.optString("subdesc");
        info.recommendKeywords = item.optString("rec_kws");
        info.directUrl = item.optString("direct");
        info.staticGif = item.optString("sgif");
        info.userCheck = item.optString("ucheck");
        info.bigImage = item.optString("bimg");
        info.filter = item.optString("filter");
        info.featuredWord = item.optString("fword");
        // optLong gives 0 when showtime is absent.
        info.showTime = item.optLong("showtime");
        info.living = item.optString("living");
        info.liveDate = item.optString("livedate");
        info.recommendMedias = item.optString("rec_imedias");

        // relate_api is nested one level down under webext; a missing webext leaves relateApi null
        // rather than empty.
        JSONObject webext = item.optJSONObject("webext");
        if (webext != null) {
            info.relateApi = webext.optString("relate_api");
        }

        // Fixed to 3, so TemplateFactory.parseTemplate routes the saved form back to
        // CardTemplate.fromJson.
        info.templateType = 3; // 卡片模板类型

        // index is the item's position in the response array, so cards that parseList skips leave
        // gaps, such as 0, 2, 3.
        info.index = index;
        info.requestTime = reqTs;
        info.responseTime = rspTs;
        // The scene fields come from the request's sceneData, so all cards from one request share
        // them.
        info.scene = req.sceneData.scene;
        info.subscene = req.sceneData.subscene;
        info.referScene = req.sceneData.referScene;
        info.referSubscene = req.sceneData.referSubscene;
        info.customViewWidth = req.sceneData.customViewWidth;
        info.stype = req.sceneData.stype;
        // Each display flag comes from NotifyFlags for this scene and subscene pair, not from the
        // item itself.
        info.forceHideIgnoreButton = NotifyFlags.isHideIgnoreButton(req.sceneData.scene, req.sceneData.subscene);
        info.forceJumpVideoDetail = NotifyFlags.isJumpVideoDetail(req.sceneData.scene, req.sceneData.subscene);
        info.forceShowOnTop = NotifyFlags.isShowOnTop(req.sceneData.scene, req.sceneData.subscene);
        info.forceShowFullscreen = NotifyFlags.isShowFullscreen(req.sceneData.scene, req.sceneData.subscene);

        // action and channel are copied from the request's action and category, not from the item.
        info.action = req.action;
        info.channel = req.category;
        // type is resolved first because resolveUniqueId takes it as input; swapping these two
        // lines would pass the default 0.
        info.type = TemplateTypeResolver.resolveType(item, info.channel);
        info.uniqueId = TemplateTypeResolver.resolveUniqueId(item, info.type);
        // An author value of exactly "t" forces the ignore button hidden, even when NotifyFlags
        // allowed it.
        if (!TextUtils.isEmpty(info.author)) {
            if (info.author.equals("t")) {
                info.forceHideIgnoreButton = true;
            }
        }

        return info;
    }

    /**
     * Rebuilds a card saved by toJsonObject. Unlike fromResponseItem, it reads the scene, flags,
     * type and uniqueId back as stored instead of recomputing them, and takes tt from the JSON.
     * Any failure returns null.
     */
    public static CardTemplate fromJson(String json) {
        try {
            JSONObject item = new JSONObject(json);

            CardTemplate info = new CardTemplate();

            // Each saved card carries its own sid, whereas a server item gets it from the response
            // root.
            info.sessionId = item.optString("sid");
            info.fromName = item.optString("f");
            info.fromIcon = item.optString("fromicon");
            info.url = item.optString("u");
            info.rawUrl = item.optString("rawurl");
            info.detailApi = item.optString("detail_api");
            info.title = item.optString("t");
            info.rank = item.optString("r");
            info.rankSecondary = item.optString("r1");
            info.contentType = item.optString("c");
            info.author = item.optString("a");
            info.picture = item.optString("p");
            info.metaInfo = item.optString("m");
            info.imageUrl = item.optString("i");
            info.jumpUrl = item.optString("j");
            info.extra = item.optString("x");

            info.likeCount = item.optString("zan_num");
            info.dislikeCount = item.optString("cai_num");
            info.commentCount = item.optString("cmt_num");
            info.zanUrl = item.optString("zcurl");
            info.videoUrl = item.optString("videoUrl");
            info.exData = item.optString("exData");
            info.summary = item.optString("s");
            info.style = item.optString("style");
            info.publicAccount = item.optString("gzh");
            info.uniqueKey = item.optString("uniq_id");
            info.playNum = item.optString("pnum");
            info.playList = item.optString("plist");
            info.source = item.optString("source");
            info.sourceId = item.optString("srcid");
            info.userInfo = item.optString("userinfo");
            info.display = item.optJSONObject("display");

            info.attributes = item.optJSONArray("attr");
            info.subDescription = item.optString("subdesc");
            info.recommendKeywords = item.optString("rec_kws");
            info.directUrl = item.optString("direct");
            info.staticGif = item.optString("sgif");
            info.userCheck = item.optString("ucheck");
            info.bigImage = item.optString("bimg");
            info.filter = item.optString("filter");
            info.featuredWord = item.optString("fword");
            info.showTime = item.optLong("showtime");
            info.living = item.optString("living");
            info.liveDate = item.optString("livedate");
            info.recommendMedias = item.optString("rec_imedias");

            JSONObject webext = item.optJSONObject("webext");
            if (webext != null) {
                info.relateApi = webext.optString("relate_api");
            }

            // tt is taken as saved, so a card stored with another tt keeps that value instead of
            // 3.
            info.templateType = item.optInt("tt");
            info.index = item.optInt("index");
            info.requestTime = item.optLong("requestTs");
            info.responseTime = item.optLong("responseTs");
            info.scene = item.optInt("scene");
            info.subscene = item.optInt("subscene");
            info.referScene = item.optInt("referScene");
            info.referSubscene = item.optInt("referSubscene");
            info.customViewWidth = item.optInt("customViewWidth");
            info.stype = item.optString("stype");
            info.forceHideIgnoreButton = item.optBoolean("forceHideIgnoreButton");
            info.forceJumpVideoDetail = item.optBoolean("forceJumpVideoDetail");
            info.forceShowOnTop = item.optBoolean("forceShowOnTop");
            info.forceShowFullscreen = item.optBoolean("forceShowFullscreen");
            info.action = item.optInt("action");
            info.channel = item.optString("channel");
            info.type = item.optInt("type");
            info.uniqueId = item.optString("uniqueid");

            // fromResponseItem never sets the native_ extension fields; they are read only from
            // saved JSON.
            info.nativeTextStyle = item.optInt("native_text_style");
            info.nativeCardClicked = item.optString("native_card_clicked");
            info.nativeRelativeNews = item.optString("native_relative_news");
            info.nativeKeepTopTime = item.optLong("native_keep_top_timestamp");
            info.nativeParentType = item.optInt("native_parent_type");
            info.nativeInParentPosition = item.optInt("native_in_parent_position");
            return info;
        } catch (Throwable ignore) { }

        return null;
    }

    /**
     * 解析视频卡片列表
     *
     * @param context    上下文
     * @param requestTs  请求时间
     * @param responseTs 响应时间
     * @param request    请求
     * @param content    json 数据
     * @param sessionId  请求 session id
     * @return {@link BaseTemplate}
     */
    public static List<BaseTemplate> parseList(Context context,
                                               long requestTs,
                                               long responseTs,
                                               VideoListRequest request,
                                               JSONArray content,
                                               String sessionId) {
        List<BaseTemplate> items;
        // A null array gives an immutable empty list, while a non-null array gives a new mutable
        // list even if no element parsed.
        if (content != null) {
            items = new ArrayList<BaseTemplate>();
            for (int i = 0; i < content.length(); ++i) {
                // A JSONException on one element skips only that element, and the loop goes on
                // with the next index.
                try {
                    JSONObject json = (JSONObject) content.get(i);
                    // i becomes the card's index. For example, if element 1 is skipped, the cards
                    // carry indexes 0 and 2.
                    CardTemplate item = CardTemplate.fromResponseItem(context, i, requestTs, responseTs, request, json, sessionId);
                    if (item != null) {
                        if (DebugConfig.DEBUG) {
                            new StringBuilder("template type:").append(item.type);
                            new StringBuilder("template uniqueid:").append(item.uniqueId);
                        }

                        // Only non-null cards are added, so the list can be shorter than the
                        // array.
                        items.add(item);
                    }
                } catch (JSONException ignore) { }
            }

            // TemplateListHelper.process runs once on the complete list, after the loop and before
            // it is returned.
            TemplateListHelper.process(items);
        } else {
            items = Collections.emptyList();
        }

        return items;
    }

    public CardTemplate() {
    }

    /**
     * 转为json 串 {@link JSONObject}
     */
    @Override
    public String toJsonString() {
        // toJsonObject here always returns a new object, so the null branch is only a guard.
        JSONObject obj = toJsonObject();
        return obj != null ? obj.toString() : null;
    }

    /**
     * 获取解码的扩展数据
     *
     * @return 解码后的exData，解码失败时为原始exData
     */
    public String getDecodedExData() {
        // A non-empty cached value is returned at once. An empty result is never cached, so an
        // empty exData is decoded again on each call.
        if (!TextUtils.isEmpty(decodedExData)) return decodedExData;
        try {
            // Flag 0 is Base64.DEFAULT, and the bytes become a String in the platform default
            // charset. If decoding throws, as on null or malformed input, the raw exData is kept
            // instead.
            decodedExData = new String(Base64.decode(exData, 0));
        } catch (Throwable t) {
            decodedExData = exData;
        }
        return decodedExData;
    }

    /**
     * 转为{@link JSONObject}
     *
     * @return {@link JSONObject}
     */
    public JSONObject toJsonObject() {
        // Writes the same keys that fromJson reads, so toJsonString output reloads into an
        // equivalent card; keep both lists in step when adding a field.
        JSONObject obj = new JSONObject();
        JsonUtils.put(obj, "sid", sessionId);
        JsonUtils.put(obj, "f", fromName);
        JsonUtils.put(obj, "fromicon", fromIcon);
        JsonUtils.put(obj, "u", url);
        JsonUtils.put(obj, "rawurl", rawUrl);
        JsonUtils.put(obj, "detail_api", detailApi);
        JsonUtils.put(obj, "t", title);
        JsonUtils.put(obj, "r", rank);
        JsonUtils.put(obj, "r1", rankSecondary);
        JsonUtils.put(obj, "c", contentType);
        JsonUtils.put(obj, "a", author);
        JsonUtils.put(obj, "p", picture);
        JsonUtils.put(obj, "m", metaInfo);
        JsonUtils.put(obj, "i", imageUrl);
        JsonUtils.put(obj, "j", jumpUrl);
        JsonUtils.put(obj, "x", extra);

        JsonUtils.put(obj, "zan_num", likeCount);
        JsonUtils.put(obj, "cai_num", dislikeCount);
        JsonUtils.put(obj, "cmt_num", commentCount);
        JsonUtils.put(obj, "zcurl", zanUrl);
        JsonUtils.put(obj, "videoUrl", videoUrl);
        JsonUtils.put(obj, "exData", exData);
        JsonUtils.put(obj, "s", summary);
        JsonUtils.put(obj, "style", style);
        JsonUtils.put(obj, "gzh", publicAccount);
        JsonUtils.put(obj, "uniq_id", uniqueKey);
        JsonUtils.put(obj, "pnum", playNum);
        JsonUtils.put(obj, "plist", playList);
        JsonUtils.put(obj, "source", source);
        JsonUtils.put(obj, "srcid", sourceId);
        JsonUtils.put(obj, "display", display);
        JsonUtils.put(obj, "userinfo", userInfo);

        JsonUtils.put(obj, "attr", attributes);
        JsonUtils.put(obj, "subdesc", subDescription);
        JsonUtils.put(obj, "rec_kws", recommendKeywords);
        JsonUtils.put(obj, "direct", directUrl);
        JsonUtils.put(obj, "sgif", staticGif);
        JsonUtils.put(obj, "ucheck", userCheck);
        JsonUtils.put(obj, "bimg", bigImage);
        JsonUtils.put(obj, "filter", filter);
        JsonUtils.put(obj, "fword", featuredWord);
        JsonUtils.put(obj, "showtime", showTime);
        JsonUtils.put(obj, "living", living);
        JsonUtils.put(obj, "livedate", liveDate);
        JsonUtils.put(obj, "rec_imedias", recommendMedias);

        // webext is written only when relateApi is non-empty, and fromJson reads relate_api from
        // that same nested object.
        if (!TextUtils.isEmpty(relateApi)) {
            JSONObject webext = new JSONObject();
            JsonUtils.put(webext, "relate_api", relateApi);
            JsonUtils.put(obj, "webext", webext);
        }

        JsonUtils.put(obj, "tt", templateType);
        JsonUtils.put(obj, "index", index);
        JsonUtils.put(obj, "requestTs", requestTime);
        JsonUtils.put(obj, "responseTs", responseTime);
        JsonUtils.put(obj, "scene", scene);
        JsonUtils.put(obj, "subscene", subscene);
        JsonUtils.put(obj, "referScene", referScene);
        JsonUtils.put(obj, "referSubscene", referSubscene);
        JsonUtils.put(obj, "customViewWidth", customViewWidth);
        JsonUtils.put(obj, "stype", stype);
        JsonUtils.put(obj, "forceHideIgnoreButton", forceHideIgnoreButton);
        JsonUtils.put(obj, "forceJumpVideoDetail", forceJumpVideoDetail);
        JsonUtils.put(obj, "forceShowOnTop", forceShowOnTop);
        JsonUtils.put(obj, "forceShowFullscreen", forceShowFullscreen);
        JsonUtils.put(obj, "action", action);
        JsonUtils.put(obj, "channel", channel);
        JsonUtils.put(obj, "type", type);
        JsonUtils.put(obj, "uniqueid", uniqueId);

        // The native_ fields are saved here so that fromJson can restore them after a reload,
        // since fromResponseItem never supplies them.
        JsonUtils.put(obj, "native_text_style", nativeTextStyle);
        JsonUtils.put(obj, "native_card_clicked", nativeCardClicked);
        JsonUtils.put(obj, "native_relative_news", nativeRelativeNews);
        JsonUtils.put(obj, "native_keep_top_timestamp", nativeKeepTopTime);
        JsonUtils.put(obj, "native_parent_type", nativeParentType);
        JsonUtils.put(obj, "native_in_parent_position", nativeInParentPosition);
        return obj;
    }
}
