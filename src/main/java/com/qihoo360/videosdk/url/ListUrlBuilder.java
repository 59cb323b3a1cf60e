/*
 * Picks the base URL for a card's report: "show" mode gives a stat-host display beacon, any other
 * mode the openapi host. Types 1210 to 1213 each get their own path and func value, and every
 * other type falls back to a bare base. Every branch ends the result with "?" or "&", so callers
 * append key=value pairs straight onto the returned StringBuilder.
 */
package com.qihoo360.videosdk.url;

import com.qihoo360.videosdk.template.model.item.CardTemplate;

public class ListUrlBuilder {
    /**
     * Types 1210 and 1211 share disp.gif with where=list, while 1212 and 1213 use srp.gif without
     * where; for example type 1212 gives srp.gif?func=intexplore_card&.
     */
    private static StringBuilder buildShowUrl(CardTemplate card) {
        StringBuilder sb = new StringBuilder();
        // 专题、快报
        if (card.type == 1210) {
            sb.append("http://stat.example/reader_open/disp.gif");
            sb.append("?where=list");
            sb.append("&func=zhuanti");
            sb.append("&");
        } else if (card.type == 1211) {
            sb.append("http://stat.example/reader_open/disp.gif");
            sb.append("?where=list");
            sb.append("&func=kuaibao");
            sb.append("&");
        } else if (card.type == 1212) {
            sb.append("http://stat.example/reader_open/srp.gif");
            sb.append("?func=intexplore_card");
            sb.append("&");
        } else if (card.type == 1213) {
            sb.append("http://stat.example/reader_open/srp.gif");
            sb.append("?func=intexplore_news");
            sb.append("&");
        } else {
            sb.append("http://stat.example/reader_open/disp.gif?");
        }
        return sb;
    }

    public static StringBuilder buildUrl(CardTemplate card, String mode) {
        // Mode is compared exactly and must be non-null, else equals throws; "Show" selects the
        // API URL.
        return mode.equals("show") ? buildShowUrl(card) : buildApiUrl(card);
    }

    private static StringBuilder buildApiUrl(CardTemplate card) {
        StringBuilder sb = new StringBuilder();
        if (card.type == 1210) {
            sb.append("http://openapi.example/srv/c");
            sb.append("?where=list");
            sb.append("&func=zhuanti");
            sb.append("&");
        } else if (card.type == 1211) {
            sb.append("http://openapi.example/srv/c");
            sb.append("?where=list");
            sb.append("&func=kuaibao");
            sb.append("&");
        } else if (card.type == 1212) {
            sb.append("http://openapi.example/srv/c2");
            sb.append("?func=intexplore_card");
            sb.append("&");
        } else if (card.type == 1213) {
            sb.append("http://openapi.example/srv/c2");
            sb.append("?func=intexplore_news");
            sb.append("&");
        } else {
            sb.append("http://openapi.example/srv/c?");
        }
        return sb;
    }

}
