/*
 * Gson TypeToken subclass for List<VoiceNewItem>, which keeps the element type that a plain List
 * class would not carry at runtime.
 */
package com.melrilor.ui.activities;

import com.google.gson.reflect.TypeToken;
import com.melrilor.model.items.VoiceNewItem;

import java.util.List;

final class MainActivity$153 extends TypeToken<List<VoiceNewItem>> {
    final MainActivity activity;

    MainActivity$153(MainActivity this$0) {
        this.activity = this$0;
    }
}
