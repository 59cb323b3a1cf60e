/*
 * Replaces the cards in the static urlNavView's card adapter with data1 from the captured
 * CardData, then refreshes the adapter. Adapter notifications must run on the UI thread.
 */
package com.melrilor.ui.activities;

import com.melrilor.model.items.CardData;
import com.melrilor.model.items.CardItemInfo;
import com.melrilor.ui.components.CustomUrlNavView;

import java.util.List;

final class MainActivity$167 implements Runnable
{
    final MainActivity this$0;
    final CardData val$cardData;
    
    MainActivity$167(final MainActivity this$0, final CardData val$cardData) {
        this.this$0 = this$0;
        this.val$cardData = val$cardData;
    }
    
    @Override
    public void run() {
        final CustomUrlNavView view = MainActivity.urlNavView;
        final CardData data = this.val$cardData;
        // If the adapter hasn't been created yet, the new data is dropped.
        if (view.cardAdapter != null) {
            final CustomUrlNavView.CardAdapter adapter = view.cardAdapter;
            final List<CardItemInfo> items = data.data1;
            // The list is cleared before addAll, so it mirrors the new data instead of adding to
            // the old. notifyDataSetChanged then redraws every row.
            adapter.cards.clear();
            adapter.cards.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }
}
