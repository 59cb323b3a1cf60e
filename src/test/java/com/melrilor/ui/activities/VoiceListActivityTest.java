package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.model.VoiceNewDbHelper;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.testing.Apps;
import com.melrilor.ui.view.VoiceNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The voice search history: words said before, listed from voicenew.db, deleted or said again. */
@RunWith(RobolectricTestRunner.class)
public class VoiceListActivityTest {

    /** Job 47: the panel's history button lists past words; delete drops one, a tap says the other again. */
    @Test
    public void historyListsDeletesAndRepeats() {
        MainActivity main = Apps.main(null);
        VoiceNewDbHelper db = VoiceNewDbHelper.getInstance(main); // the words are stored from the app's pool
        String hello = main.getString(R.string.voice_hello); // the first run's intro (MainActivity$99) says it 6.5 s in: waited for, the oldest row
        assertTrue(Apps.until(() -> db.getIdByText(hello) >= 0));
        main.startVoiceSearch("weather");
        assertTrue(Apps.until(() -> db.getIdByText("weather") >= 0));
        main.startVoiceSearch("news");
        assertTrue(Apps.until(() -> db.getIdByText("news") >= 0));
        VoiceNew voice = MainActivity.getVoiceView();
        Apps.tap(voice.findViewById(R.id.voice_his_btn));
        VoiceListActivity history = (VoiceListActivity) Apps.next();
        ListView list = history.findViewById(R.id.voice_list);
        Apps.idle(200);
        assertEquals(3, list.getAdapter().getCount()); // the two words and the greeting
        TextView none = history.findViewById(R.id.no_voice); // the empty list's word, not a button
        assertTrue(none.length() > 0 && !none.isClickable());
        assertEquals("news", ((TextView) list.getChildAt(0).findViewById(R.id.voice_msg)).getText().toString());
        Apps.tap(list.getChildAt(0).findViewById(R.id.voice_item_delete));
        Apps.idle(200);
        assertEquals(2, list.getAdapter().getCount()); // weather and the greeting
        list.performItemClick(list.getChildAt(0), 0, 0);
        Apps.idle(2000);
        assertTrue(history.isFinishing());
        assertEquals(-1, db.getIdByText("news"));
        VoiceNewItem first = db.getAllItems().get(0); // the newest first
        assertEquals("weather", first.getText());
        assertEquals(2, first.getUse()); // 1 when stored, +1 for the repeat
    }
}
