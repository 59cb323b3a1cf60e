package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** Job 19: the file explorer, opened from the downloads screen, walks into a folder and opens a file in a tab. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

    /** Clicks the explorer's row titled name. */
    static void open(ExDialogActivity explorer, String name) {
        ListView list = (ListView) explorer.findViewById(R.id.fileList);
        for (int i = 0; i < explorer.entries.size(); i++) {
            if (name.equals(explorer.entries.get(i).get("title"))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + explorer.entries);
    }

    @Test
    public void fileChosenInExplorerOpensInTab() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "appfiles/docs");
        docs.mkdirs();
        File note = new File(docs, "note.txt");
        Files.write(note.toPath(), "hello".getBytes());
        MainActivity main = Apps.page("http://a.example/");
        main.onMenuItem(0, 5);
        DownloadsActivity downloads = (DownloadsActivity) Apps.next();
        downloads.findViewById(R.id.down_explorer).performClick();
        assertTrue(downloads.isFinishing());

        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ExDialogActivity explorer = Apps.launch(ExDialogActivity.class, request);
        open(explorer, "docs");
        open(explorer, "note.txt");
        ShadowActivity shadow = shadowOf(explorer);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        Apps.realIdle(500);
        assertEquals("file://" + note.getAbsolutePath(), MainActivity.getCurrentWebView2().getUrl());
    }
}
