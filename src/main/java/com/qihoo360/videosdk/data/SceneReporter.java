/*
 * Builds tracking events for template shows and clicks and sends each one at once through a new
 * ReportSender, tagged with the current network type. Template-based methods let TrackerFactory
 * read scene fields from a CardTemplate. Id-based methods take scene, subscene, refer scene, refer
 * subscene and stype explicitly. The action string is "click" or "show" depending on the method,
 * and nothing is batched or kept between calls.
 */
package com.qihoo360.videosdk.data;

import android.content.Context;

import com.qihoo360.videosdk.data.net.task.ReportSender;
import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.tracking.ReportEvent;
import com.qihoo360.videosdk.tracking.TrackerFactory;
import com.qihoo360.videosdk.util.NetworkUtil;

public class SceneReporter {

    /**
     * Plain click event with no extras, with the action string fixed to "click".
     */
    private static void reportClick(Context ctx, int scene, int subscene, int rscene, int rsubscene, String stype, String item, String url) {
        ReportEvent event = TrackerFactory.newClickUrl(NetworkUtil.getNetworkType(ctx), scene, subscene, rscene, rsubscene, stype, "click", item, url);
        ReportSender sender = new ReportSender(ctx, event);
        sender.send();
    }

    public static void reportClickWithExtras(Context ctx, int scene, int subscene, int rscene, int rsubscene, String stype, String item, String url, String extra, String outInfo) {
        ReportEvent event = TrackerFactory.newClickUrl(NetworkUtil.getNetworkType(ctx), scene, subscene, rscene, rsubscene, stype, "click", item, url, extra, outInfo);
        ReportSender sender = new ReportSender(ctx, event);
        sender.send();
    }

    private static void reportClickWithSubExtras(Context ctx, int scene, int subscene, int rscene, int rsubscene, String stype, String item, String url, String subitem, String extra, String outInfo) {
        ReportEvent event = TrackerFactory.newClickUrl(NetworkUtil.getNetworkType(ctx), scene, subscene, rscene, rsubscene, stype, "click", item, url, subitem, extra, outInfo);
        ReportSender sender = new ReportSender(ctx, event);
        sender.send();
    }

    /**
     * Uses the refer-url form with action "show"; reportClickOnly sends the same form with
     * "click".
     */
    private static void reportShow(Context ctx, CardTemplate data, String item) {
        if (data != null) {
            ReportEvent event = TrackerFactory.newReferUrl(NetworkUtil.getNetworkType(ctx), data, "show", item);
            ReportSender sender = new ReportSender(ctx, event);
            sender.send();
        }
    }

    /**
     * reportClickEvent, reportClickWithTwo and reportClickWithThree differ only in how many
     * trailing strings, one to three, go to the action-url builder. Each drops a null template
     * without sending.
     */
    public static void reportClickEvent(Context ctx, CardTemplate data, String item, String extra) {
        if (data != null) {
            ReportEvent event = TrackerFactory.newActionUrl(NetworkUtil.getNetworkType(ctx), data, "click", item, extra);
            ReportSender sender = new ReportSender(ctx, event);
            sender.send();
        }
    }

    public static void reportClickWithTwo(Context ctx, CardTemplate data, String item, String extra, String like) {
        if (data != null) {
            ReportEvent event = TrackerFactory.newActionUrl(NetworkUtil.getNetworkType(ctx), data, "click", item, extra, like);
            ReportSender sender = new ReportSender(ctx, event);
            sender.send();
        }
    }

    public static void reportClickWithThree(Context ctx, CardTemplate data, String item, String extra, String like, String replay) {
        if (data != null) {
            ReportEvent event = TrackerFactory.newActionUrl(NetworkUtil.getNetworkType(ctx), data, "click", item, extra, like, replay);
            ReportSender sender = new ReportSender(ctx, event);
            sender.send();
        }
    }

    /*******************
     * template
     ***********************************/
    public static void reportShowFor(Context ctx, BaseTemplate data, String item) {
        // instanceof is false for null and for templates that are not CardTemplate, so those are
        // ignored and nothing is reported.
        if (data instanceof CardTemplate) {
            CardTemplate updateData = (CardTemplate) data;
            reportShow(ctx, updateData, item);
        }
    }

    /**
     * Arguments shift position here: extra becomes the url, the sub item is empty, extra2 becomes
     * the extra and like becomes the out info. So ("i", "u", "e", "l") is sent as item i, url u,
     * extra e, out info l.
     */
    public static void reportClickFor(Context ctx, BaseTemplate data, String item, String extra, String extra2, String like) {
        if (data != null) {
            reportClickWithSubExtras(ctx, data.scene, data.subscene, data.referScene,
                    data.referSubscene, data.stype, item, extra, "", extra2, like);
        }

    }

    /**
     * Same mapping as reportClickFor, except that subextra fills the sub item slot.
     */
    public static void reportClickDetailed(Context ctx, BaseTemplate data, String item, String extra, String subextra, String extra2, String like) {
        if (data != null) {
            reportClickWithSubExtras(ctx, data.scene, data.subscene, data.referScene,
                    data.referSubscene, data.stype, item, extra, subextra, extra2, like);
        }

    }

    /**
     * data must be non-null because its fields are read directly, unlike in the template-based
     * methods.
     */
    public static void reportClickData(Context ctx, SceneCommData data, String item, String url) {
        reportClick(ctx, data.scene, data.subscene, data.referScene, data.referSubscene, data.stype, item, url);
    }

    public static void reportClickDataExtra(Context ctx, SceneCommData data, String item, String url, String like) {
        // Sends url as the url, an empty sub item and extra, and like as the out info.
        reportClickWithSubExtras(ctx, data.scene, data.subscene, data.referScene, data.referSubscene, data.stype, item, url, "", "", like);
    }


    private static void reportClickByScene(Context ctx, String scene, CardTemplate data, String item) {
        if (data != null) {
            ReportEvent event = TrackerFactory.newSecondaryUrl(NetworkUtil.getNetworkType(ctx), scene, data, "click", item);
            ReportSender sender = new ReportSender(ctx, event);
            sender.send();
        }
    }

    /**
     * Here scene is a string passed to the secondary-url builder together with the card. Non-card
     * or null templates send nothing.
     */
    public static void reportClickByEvent(Context ctx, String scene, BaseTemplate data, String item) {
        if (data instanceof CardTemplate) {
            CardTemplate updateData = (CardTemplate) data;
            reportClickByScene(ctx, scene, updateData, item);
        }
    }

    /**
     * Has no template check; every argument goes straight into the display event with action
     * "show".
     */
    public static void reportShowEvent(Context ctx, int scene, int subscene, int rscene, int rsubscene, String stype, String item, String url, String target, String outInfo) {
        ReportEvent event = TrackerFactory.newDisplayUrl(NetworkUtil.getNetworkType(ctx), scene, subscene, rscene, rsubscene, stype, "show", item, url, target, outInfo);
        ReportSender sender = new ReportSender(ctx, event);
        sender.send();
    }

    private static void reportClickOnly(Context ctx, CardTemplate data, String item) {
        if (data != null) {
            ReportEvent event = TrackerFactory.newReferUrl(NetworkUtil.getNetworkType(ctx), data, "click", item);
            ReportSender sender = new ReportSender(ctx, event);
            sender.send();
        }
    }

    /**
     * Same as reportShowFor, but the event action is "click".
     */
    public static void reportClickOnlyFor(Context ctx, BaseTemplate data, String item) {
        if (data instanceof CardTemplate) {
            CardTemplate updateData = (CardTemplate) data;
            reportClickOnly(ctx, updateData, item);
        }
    }
}
