/*
 * Gson TypeToken for List<CardInfo>, which lets card lists deserialize with their element type
 * intact.
 */
package com.melrilor.ui.activities;

import com.google.gson.reflect.TypeToken;
import com.melrilor.model.items.CardInfo;

import java.util.List;

final class MainActivity$165 extends TypeToken<List<CardInfo>>
{
    final MainActivity this$0;
    
    MainActivity$165(final MainActivity this$0) {
        super();
        this.this$0 = this$0;
    }
}
