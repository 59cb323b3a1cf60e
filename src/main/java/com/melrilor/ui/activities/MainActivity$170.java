/*
 * Gson type token for List<NineNetItem>; subclassing it keeps the generic element type available
 * at runtime for deserialization.
 */
package com.melrilor.ui.activities;

import com.google.gson.reflect.TypeToken;
import com.melrilor.model.items.NineNetItem;

import java.util.List;

final class MainActivity$170 extends TypeToken<List<NineNetItem>> {
    final MainActivity activity;

    MainActivity$170(MainActivity owner) {
        this.activity = owner;
    }
}
