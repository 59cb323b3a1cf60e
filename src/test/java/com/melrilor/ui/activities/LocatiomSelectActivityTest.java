package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.MobInfo;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.model.items.VoiceQuestionAnswerItem;
import com.melrilor.testing.Apps;
import com.melrilor.ui.view.VoiceNew;
import com.melrilor.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Answering someone's question with my location, picked on the map screen. */
@RunWith(RobolectricTestRunner.class)
public class LocatiomSelectActivityTest {

    @After
    public void unlocate() {
        System.clearProperty("standin.location.latitude");
        System.clearProperty("standin.location.longitude");
        System.clearProperty("standin.location.city");
        System.clearProperty("standin.location.address");
    }

    /** Job 49: a question's answer button, the location button, locate, send: the place is posted as the answer. */
    /** The voice panel listing q, as BackgroundService's poll adds it, with q's answer button tapped. */
    static VoiceNew answering(MainActivity main, VoiceQuestionAnswerItem q) {
        BrowserSession.getInstance().addVoiceItem(new VoiceNewItem(0, q.question, 0, q));
        main.showVoiceView();
        Apps.idle(1000);
        VoiceNew voice = MainActivity.getVoiceView();
        voice.refreshAdapter();
        Apps.idle(500);
        ListView list = voice.findViewById(R.id.voiceList);
        list.getAdapter().getView(row(list, q.question), null, list).findViewById(R.id.voice_btn).performClick();
        return voice;
    }

    /** The inbox's list under key for who, once it has any: the app posts from its pool, in real time. */
    static JSONArray delivered(MobInfo who, String key) {
        JSONArray[] list = new JSONArray[1];
        assertTrue(key + " not delivered", Apps.until(() -> (list[0] = AppUtils.fetchVoiceQuestion(who, null, 0).optJSONArray(key)).length() > 0));
        return list[0];
    }

    /** The voice list's row of the item with the text, -1 for none: the first run's greetings (MainActivity$99) may come after it. */
    public static int row(ListView list, String text) {
        return row(list, 0, item -> text.equals(item.getText()));
    }

    /** The list's view of the row, scrolled into sight (a new row scrolls the voice list to its end). */
    public static android.view.View shown(ListView list, int row) {
        assertTrue(Apps.until(() -> {
            list.setSelection(row);
            return list.getFirstVisiblePosition() <= row && row <= list.getLastVisiblePosition();
        }));
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }

    /** The voice list's first row from from on whose item matches, -1 for none. */
    public static int row(ListView list, int from, java.util.function.Predicate<VoiceNewItem> match) {
        for (int i = from; i < list.getAdapter().getCount(); i++) {
            if (match.test((VoiceNewItem) list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void myLocationAnswersAQuestion() throws Exception {
        System.setProperty("standin.location.latitude", "39.9");
        System.setProperty("standin.location.longitude", "116.4");
        System.setProperty("standin.location.city", "Beijing");
        System.setProperty("standin.location.address", "1 North Square");
        MainActivity main = Apps.main(null);
        MobInfo asker = new MobInfo();
        asker.mMac = "bb:01";
        int qid = AppUtils.postVoiceQuestion(asker, null, "where can I eat").getInt("qid");
        JSONObject inbox = AppUtils.fetchVoiceQuestion(new MobInfo(), null, 0);
        VoiceQuestionAnswerItem q = new Gson().fromJson(inbox.getJSONArray("data").getJSONObject(0).toString(), VoiceQuestionAnswerItem.class);
        VoiceNew voice = answering(main, q);
        ListView list = voice.findViewById(R.id.voiceList);
        voice.findViewById(R.id.voice_input_location).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(24, pick.requestCode);
        LocatiomSelectActivity map = Apps.launch(LocatiomSelectActivity.class, pick.intent);
        map.findViewById(R.id.location_select_locate).performClick();
        Apps.idle(2000);
        Apps.tap(map.findViewById(R.id.location_title_send));
        assertTrue(map.isFinishing());
        shadowOf(main).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        JSONObject answer = delivered(asker, "answer").getJSONObject(0);
        assertEquals(qid, answer.getInt("qid"));
        assertEquals("1 North Square", answer.getString("answer"));
        assertEquals(39.9, answer.getDouble("latitude"), 1e-9);
        VoiceNewItem shown = (VoiceNewItem) list.getAdapter().getItem(row(list, q.question) + 1);
        assertEquals("1 North Square", shown.getText());
    }

    @Test
    public void placeIsSearchedBeforeAFix() {
        LocatiomSelectActivity map = Apps.launch(LocatiomSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), LocatiomSelectActivity.class));
        ((EditText) map.findViewById(R.id.location_select_citypoi)).setText("North Square");
        assertTrue(Apps.until(() -> map.findViewById(R.id.location_select_main).getVisibility() == View.GONE));
    }
}
