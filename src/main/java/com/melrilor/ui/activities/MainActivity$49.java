/*
 * Asks the WebView icon database to keep the icon for the given page URL. Any exception is printed
 * and goes no further.
 */
package com.melrilor.ui.activities;

final public class MainActivity$49 implements java.lang.Runnable {

    public MainActivity$49(final com.melrilor.ui.activities.MainActivity activity, final java.lang.String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    public final void run() {
        try {
            android.webkit.WebIconDatabase.getInstance().retainIconForPageUrl(this.url);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    final com.melrilor.ui.activities.MainActivity activity;
    final String url;
}
