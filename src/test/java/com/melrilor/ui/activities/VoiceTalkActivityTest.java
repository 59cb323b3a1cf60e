package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.MobInfo;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.model.items.VoiceQuestionAnswerItem;
import com.melrilor.service.BackgroundService;
import com.melrilor.testing.Apps;
import com.melrilor.ui.view.VoiceNew;
import com.melrilor.util.AppUtils;
import com.melrilor.util.HttpHelper;

import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Asking people: a question said to the voice panel is sent to others, and its talk opens. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTalkActivityTest {

    @After
    public void silence() {
        System.clearProperty("standin.speech.text");
        System.clearProperty("standin.location.latitude");
        System.clearProperty("standin.location.longitude");
        System.clearProperty("standin.location.address");
    }

    /** Job 48: after the panel's answer, its ask button sends the words as a question others receive, whose answer reaches the panel; another's question opens a talk with its sender, where my place sent from the map shows once. */
    @Test
    public void spokenQuestionIsAskedOfOthers() throws Exception {
        MainActivity main = Apps.main(null);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.setProperty("standin.speech.text", "who fixes bikes nearby");
        main.startVoiceSearch(null);
        Apps.idle(3000);
        VoiceNew voice = MainActivity.getVoiceView();
        MainActivity.onStartupFailed(main); // the start page that MainActivity$33 shows when start-up ends leaves the panel
        Apps.idle(1000);
        assertTrue(voice.isShown());
        android.view.View ask = voice.findViewById(R.id.voice_ask_btn);
        assertTrue(Apps.until(() -> shadowOf(ask).getOnClickListener() instanceof MainActivity$118)); // set by the panel's answer, from the app's pool
        ask.performClick();
        MobInfo other = new MobInfo();
        other.mMac = "cc:01";
        JSONArray asked = LocatiomSelectActivityTest.delivered(other, "data");
        assertEquals("who fixes bikes nearby", asked.getJSONObject(asked.length() - 1).getString("question"));

        // Another device answers; the background service's poll brings the answer to this logged-out device's panel.
        HttpHelper.postMultipart("http://m.vendor.example/api/m_answer", Map.of("qid", String.valueOf(asked.getJSONObject(asked.length() - 1).getInt("qid")),
                "mac", "cc:01", "answer", "the shop on Elm Street"), Map.of());
        Robolectric.buildService(BackgroundService.class, new Intent(main, BackgroundService.class).putExtra("cmd", 7)).create().startCommand(0, 1);
        ListView list = voice.findViewById(R.id.voiceList);
        assertTrue(Apps.until(() -> LocatiomSelectActivityTest.row(list, "the shop on Elm Street") >= 0));

        // Another's question comes in as BackgroundService's poll adds it; tapping its sender opens the talk.
        AppUtils.postVoiceQuestion(other, null, "where can I park");
        JSONArray inbox = AppUtils.fetchVoiceQuestion(MainActivity.mobInfo, MainActivity.userInfo, 0).getJSONArray("data");
        VoiceQuestionAnswerItem q = new Gson().fromJson(inbox.getJSONObject(inbox.length() - 1).toString(), VoiceQuestionAnswerItem.class);
        VoiceNewItem incoming = new VoiceNewItem(0, q.question, 0, q);
        BrowserSession.getInstance().addVoiceItem(incoming);
        voice.refreshAdapter();
        Apps.idle(500);
        Apps.tap(LocatiomSelectActivityTest.shown(list, LocatiomSelectActivityTest.row(list, 0, item -> item == incoming)).findViewById(R.id.voice_user));
        VoiceTalkActivity talk = (VoiceTalkActivity) Apps.next();
        TextView title = talk.findViewById(R.id.voice_talk_title);
        assertTrue(Apps.until(() -> title.length() > 0)); // the talk shows its item from the app's pool
        assertEquals(BrowserSession.getInstance().getDefaultUserName(talk, "cc:01"), title.getText().toString());

        // My place, picked on the map from the talk, is sent to the other and shows once.
        System.setProperty("standin.location.latitude", "39.9");
        System.setProperty("standin.location.longitude", "116.4");
        System.setProperty("standin.location.address", "2 Bike Lane");
        talk.findViewById(R.id.voice_input_location).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(talk).getNextStartedActivityForResult();
        LocatiomSelectActivity map = Apps.launch(LocatiomSelectActivity.class, pick.intent);
        map.findViewById(R.id.location_select_locate).performClick();
        Apps.idle(2000);
        Apps.tap(map.findViewById(R.id.location_title_send));
        shadowOf(talk).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        JSONArray chat = LocatiomSelectActivityTest.delivered(other, "chat");
        Apps.idle(3000);
        ListView talkList = talk.findViewById(R.id.voiceList);
        assertEquals(1, talkList.getAdapter().getCount());
        assertEquals("2 Bike Lane", ((VoiceNewItem) talkList.getAdapter().getItem(0)).getText());
        assertEquals(39.9, chat.getJSONObject(chat.length() - 1).getDouble("latitude"), 1e-9);
    }
}
