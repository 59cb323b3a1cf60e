package com.melrilor.providers;

import android.content.ContentResolver;

/** The privacy settings' way to the store: clearing the history. */
public final class BrowserProviderHelper {

    private BrowserProviderHelper() {
    }

    public static void clearHistory(ContentResolver resolver) {
        BrowserProvider.clearHistory(resolver);
    }
}
