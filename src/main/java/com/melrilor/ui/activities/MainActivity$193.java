/*
 * Listens to edits of a text field and, on each change, refreshes the activity's go button for
 * whichever web view MainActivity reports as current; the before and after callbacks do nothing.
 */
package com.melrilor.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.melrilor.ui.components.CustomWebView;

final class MainActivity$193 implements TextWatcher {

    MainActivity$193(final MainActivity this$0) {
        super();
        this.activity = this$0;
    }

    public final void afterTextChanged(final Editable _editable) {
    }

    public final void beforeTextChanged(final CharSequence _charSequence, final int _int1,
                                        final int _int2, final int _int3) {
    }

    public final void onTextChanged(final CharSequence _charSequence, final int _int1,
                                    final int _int2, final int _int3) {
        // Looked up on every change rather than cached, so the button follows the tab that is
        // current at the moment of the edit.
        final CustomWebView currentWebView = MainActivity.getCurrentWebView2();
        this.activity.updateGoButton(currentWebView);
    }

    final MainActivity activity;
}
