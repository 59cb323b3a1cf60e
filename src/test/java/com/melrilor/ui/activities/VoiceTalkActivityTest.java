package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Asking people: a question said to the voice panel is sent to others, and its talk opens. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTalkActivityTest {

    @After
    public void silence() {
        System.clearProperty("standin.speech.text");
    }

    /** Job 48: after the panel's answer, its ask button sends the words as a question others receive; another's question opens a talk with its sender. */
    @Test
    public void spokenQuestionIsAskedOfOthers() throws Exception {
        MainActivity main = Apps.main(null);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.setProperty("standin.speech.text", "who fixes bikes nearby");
        main.startVoiceSearch(null);
        Apps.idle(3000);
        VoiceNew voice = MainActivity.getVoiceView();
        voice.findViewById(R.id.voice_ask_btn).performClick();
        Apps.idle(3000);
        MobInfo other = new MobInfo();
        other.mMac = "cc:01";
        JSONArray asked = AppUtils.fetchVoiceQuestion(other, null, 0).getJSONArray("data");
        assertEquals("who fixes bikes nearby", asked.getJSONObject(asked.length() - 1).getString("question"));

        // Another's question comes in as BackgroundService's poll adds it; tapping its sender opens the talk.
        AppUtils.postVoiceQuestion(other, null, "where can I park");
        JSONArray inbox = AppUtils.fetchVoiceQuestion(MainActivity.mobInfo, MainActivity.userInfo, 0).getJSONArray("data");
        VoiceQuestionAnswerItem q = new Gson().fromJson(inbox.getJSONObject(inbox.length() - 1).toString(), VoiceQuestionAnswerItem.class);
        BrowserSession.getInstance().addVoiceItem(new VoiceNewItem(0, q.question, 0, q));
        voice.refreshAdapter();
        Apps.idle(500);
        ListView list = voice.findViewById(R.id.voiceList);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        row.findViewById(R.id.voice_user).performClick();
        VoiceTalkActivity talk = (VoiceTalkActivity) Apps.next();
        Apps.idle(1000);
        TextView title = talk.findViewById(R.id.voice_talk_title);
        assertEquals(BrowserSession.getInstance().getDefaultUserName(talk, "cc:01"), title.getText().toString());
    }
}
