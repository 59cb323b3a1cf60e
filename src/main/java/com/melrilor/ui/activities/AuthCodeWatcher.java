/*
 * Enables the bind button of an AccountBindActivity while its auth code field holds six or more
 * characters and disables it below that, on every text change.
 */
package com.melrilor.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class AuthCodeWatcher implements TextWatcher {

    final AccountBindActivity activity;

    AuthCodeWatcher(AccountBindActivity accountBindActivity) {
        activity = accountBindActivity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.bindNowButton.setEnabled(s.length() >= 6);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
