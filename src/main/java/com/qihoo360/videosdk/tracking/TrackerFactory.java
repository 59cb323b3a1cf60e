/*
 * Static factory methods that build tracking events and return each one as a ReportEvent, so
 * callers use only the buildUrl contract and never the concrete ClickUrl, DisplayUrl, ReferUrl,
 * ActionUrl or SecondaryUrl class. Each method passes its arguments unchanged to one constructor
 * and keeps no state of its own. The request URL is not assembled here; that happens later, when
 * buildUrl is called on the returned object.
 */
package com.qihoo360.videosdk.tracking;

import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.tracking.url.ActionUrl;
import com.qihoo360.videosdk.tracking.url.ReferUrl;
import com.qihoo360.videosdk.tracking.url.ClickUrl;
import com.qihoo360.videosdk.tracking.url.DisplayUrl;
import com.qihoo360.videosdk.tracking.url.SecondaryUrl;

public class TrackerFactory {
    /**
     * Click event with no where, url or base URL set, so ClickUrl uses its default click endpoint
     * and leaves out the where and url parameters.
     */
    public static ReportEvent newClickUrl(String net, int curScene, int curSubscene, int referScene, int referSubscene, String stype, String act, String func, String push_id) {
        return new ClickUrl(net, curScene, curSubscene, referScene, referSubscene, stype, act, func, push_id);
    }

    public static ReportEvent newDisplayUrl(String net, int curScene, int curSubscene, int referScene, int referSubscene, String stype, String act, String func, String where, String url_position, String push_id) {
        return new DisplayUrl(net, curScene, curSubscene, referScene, referSubscene, stype, act, func, where, url_position, push_id);
    }

    public static ReportEvent newClickUrl(String net, int curScene, int curSubscene, int referScene, int referSubscene, String stype, String act, String func, String where, String usrPosition, String push_id, String push_from) {
        return new ClickUrl(net, curScene, curSubscene, referScene, referSubscene, stype, act, func, where, usrPosition, push_id, push_from);
    }

    /**
     * The scene, channel, author and other card values come from info when buildUrl runs, not from
     * separate arguments. Because only the reference is kept, changes made to the card before that
     * call appear in the URL.
     */
    public static ReportEvent newReferUrl(String net, CardTemplate info, String act, String push_id) {
        return new ReferUrl(net, info, act, push_id);
    }

    public static ReportEvent newActionUrl(String net, CardTemplate info, String act, String func, String push_id) {
        return new ActionUrl(net, info, act, func, push_id);
    }

    public static ReportEvent newActionUrl(String net, CardTemplate info, String act, String func, String baseUrl, String push_id) {
        return new ActionUrl(net, info, act, func, baseUrl, push_id);
    }

    public static ReportEvent newActionUrl(String net, CardTemplate info, String act, String func, String where, String baseUrl, String push_id) {
        return new ActionUrl(net, info, act, func, where, baseUrl, push_id);
    }

    /**
     * The first argument is sent as the net parameter of the built URL.
     */
    public static ReportEvent newSecondaryUrl(String action, String func, CardTemplate info, String act, String ext) {
        return new SecondaryUrl(action, func, info, act, ext);
    }

    /**
     * Takes the same argument types as newDisplayUrl but builds a click event. Since no base URL
     * is given, the request goes to the default click endpoint.
     */
    public static ReportEvent newClickUrl(String net, int curScene, int curSubscene, int referScene, int referSubscene, String stype, String act, String func, String where, String url, String push_id) {
        return new ClickUrl(net, curScene, curSubscene, referScene, referSubscene, stype, act, func, where, url, push_id);
    }
}
