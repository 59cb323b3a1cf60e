package com.melrilor.util;

/**
 * Fixed values of the browser: the built-in search URLs (a %s takes the query), the heights the
 * home screen's bars and panels slide by, and the page size of the app center lists.
 */
public final class BrowserConstants {

    /** Baidu with the browser's from id; the default of the GeneralSearchUrl preference. */
    public static final String baiduSearchUrl = "http://m.baidu.com/s?from=BAIDU_FROM_ID&word=%s";

    /** Baidu without a from id, for the home search box. */
    public static final String baiduSearchUrlPlain = "http://m.baidu.com/s?word=%s";

    public static final String googleSearchUrl = "https://www.google.com/search?q=%s";

    public static final String DEFAULT_SEARCH_URL = baiduSearchUrl;

    /** Items asked for per page of the app center lists. */
    public static final int pageSize = 20;

    /** Height of the URL bar, in pixels: the distance the page and tabs bar slide by. */
    public static final int iconSize = dp(48);

    /** Height the top bar keeps when the home panel is collapsed. */
    public static final int iconSizeSmall = dp(40);

    /** Height of a large home icon row; the top three rows are the pull area. */
    public static final int iconSizeLarge = dp(64);

    /** Height of the home search panel (iconSize + panelWidth is where the news pager rests). */
    public static final int panelWidth = dp(200);

    private BrowserConstants() {
    }

    private static int dp(int value) {
        return AppUtils.dpToPx(value);
    }
}
