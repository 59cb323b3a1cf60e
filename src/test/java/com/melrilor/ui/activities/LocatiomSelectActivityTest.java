package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.voice_btn).performClick();
        return voice;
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
        Apps.idle(3000);
        JSONObject answer = AppUtils.fetchVoiceQuestion(asker, null, 0).getJSONArray("answer").getJSONObject(0);
        assertEquals(qid, answer.getInt("qid"));
        assertEquals("1 North Square", answer.getString("answer"));
        assertEquals(39.9, answer.getDouble("latitude"), 1e-9);
        VoiceNewItem shown = (VoiceNewItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("1 North Square", shown.getText());
    }
}
