package com.melrilor.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.melrilor.model.items.MobInfo;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.model.items.VoiceQuestionAnswerItem;
import com.melrilor.testing.Apps;
import com.melrilor.ui.view.VoiceNew;
import com.melrilor.util.AppUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Photos in a voice talk: picked from the album, sent to the other person, opened full size. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    /** The question that asker posts, as this device's inbox lists it. */
    private static VoiceQuestionAnswerItem asked(MobInfo asker, String text) throws Exception {
        AppUtils.postVoiceQuestion(asker, null, text);
        JSONArray inbox = AppUtils.fetchVoiceQuestion(MainActivity.mobInfo, MainActivity.userInfo, 0).getJSONArray("data");
        return new Gson().fromJson(inbox.getJSONObject(inbox.length() - 1).toString(), VoiceQuestionAnswerItem.class);
    }

    /** Job 50: the talk's camera button, "album", a picked image: it is posted to the asker and opens in PhotoViewActivity. */
    @Test
    public void pickedPhotoIsSentAndViewed() throws Exception {
        MainActivity main = Apps.main(null);
        MobInfo asker = new MobInfo();
        asker.mMac = "dd:01";
        VoiceQuestionAnswerItem q = asked(asker, "what does the sign say");
        Intent open = new Intent(main, VoiceTalkActivity.class).putExtra("EXTRA_ID_JSON", new Gson().toJson(new VoiceNewItem(0, q.question, 0, q)));
        VoiceTalkActivity talk = Apps.launch(VoiceTalkActivity.class, open);
        assertTrue(Apps.until(() -> ((TextView) talk.findViewById(R.id.voice_talk_title)).length() > 0)); // the talk shows its item from the app's pool

        talk.findViewById(R.id.voice_input_camera).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.lv_popwin);
        menu.performItemClick(null, 1, 1);
        assertTrue(Apps.until(() -> shadowOf(talk).peekNextStartedActivityForResult() != null)); // asked for from the app's pool
        ShadowActivity.IntentForResult pick = shadowOf(talk).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(talk.getCacheDir(), "sign.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(talk).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        JSONArray chat = LocatiomSelectActivityTest.delivered(asker, "chat");
        assertTrue(chat.getJSONObject(chat.length() - 1).getString("images").endsWith(".jpg"));

        ListView list = talk.findViewById(R.id.voiceList);
        list.setSelection(list.getAdapter().getCount() - 1); // scrolled to the sent photo
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView bubble = row.findViewById(R.id.voice_msg); // shows the photo once the app's pool has decoded it
        assertTrue(Apps.until(() -> bubble.getCompoundDrawables()[1] != null));
        bubble.performClick();
        // Launching it needs --add-opens java.base/java.io (ImageView.setImageURI closes a ParcelFileDescriptor under Java 17).
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), view.getComponent().getClassName());
        File sent = new File(view.getStringExtra("EXTRA_ID_FULLPATH"));
        assertNotNull(android.graphics.BitmapFactory.decodeFile(sent.getPath()));
    }

    /** Job 50 in the voice panel: a question's answer button, the camera button, "album", a picked photo: it is the answer posted. */
    @Test
    public void pickedPhotoAnswersAQuestion() throws Exception {
        MainActivity main = Apps.main(null);
        MobInfo asker = new MobInfo();
        asker.mMac = "dd:02";
        VoiceQuestionAnswerItem q = asked(asker, "what bird is this");
        VoiceNew voice = LocatiomSelectActivityTest.answering(main, q);
        voice.findViewById(R.id.voice_input_camera).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_popwin)).performItemClick(null, 1, 1);
        assertTrue(Apps.until(() -> shadowOf(main).peekNextStartedActivityForResult() != null)); // asked for from the app's pool
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        File photo = new File(main.getCacheDir(), "bird.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String image = LocatiomSelectActivityTest.delivered(asker, "answer").getJSONObject(0).getString("images");
        File stored = new File(Apps.server().store, "vendor/files/" + image.substring(image.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(stored.toPath()));
    }
}
