/*
 * Gson TypeToken that captures List<VoiceBadItem>, so the parser in MainActivity$158 keeps the
 * element type despite erasure.
 */
package com.melrilor.ui.activities;

import com.google.gson.reflect.TypeToken;
import com.melrilor.model.items.VoiceBadItem;

import java.util.List;

final class MainActivity$158$1 extends TypeToken<List<VoiceBadItem>>
{
    final MainActivity$158 this$1;
    
    MainActivity$158$1(final MainActivity$158 this$1) {
        super();
        this.this$1 = this$1;
    }
}
