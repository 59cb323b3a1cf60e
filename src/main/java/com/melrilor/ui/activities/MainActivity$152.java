/*
 * Gson TypeToken subclass for SparseIntArray; being a subclass lets Gson read the type argument
 * from the superclass at runtime.
 */
package com.melrilor.ui.activities;

import android.util.SparseIntArray;

import com.google.gson.reflect.TypeToken;

final class MainActivity$152 extends TypeToken<SparseIntArray> {
    final MainActivity activity;

    MainActivity$152(MainActivity this$0) {
        this.activity = this$0;
    }
}
