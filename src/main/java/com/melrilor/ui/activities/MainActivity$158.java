/*
 * Runs the setup of local data files and lazily loaded lists. When clearData is set, it first
 * copies the bundled voice and gesture assets and writes the channel's card config. It then fills
 * in installed app names, per-category app data, the news title list and the hidden-voice list.
 * Each later block has its own try, so one failed block doesn't skip the rest. Each static list is
 * loaded only while it is null.
 */
package com.melrilor.ui.activities;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class MainActivity$158 implements Runnable
{
    final MainActivity this$0;
    final boolean val$clearData;
    
    MainActivity$158(final MainActivity this$0, final boolean val$clearData) {
        this.this$0 = this$0;
        this.val$clearData = val$clearData;
    }
    
    @Override
    public void run() {
        try {
            if (this.val$clearData) {
                // The databases directory sits beside the files directory, under the app's data
                // directory.
                final String dbDir = this.this$0.getFilesDir().getParentFile().getAbsolutePath() + "/databases/";
                FileUtils.checkExists(dbDir, true);
                AppUtils.copyAssetToFile(this.this$0, "voice", dbDir + "voice", true);
                AppUtils.copyAssetToFile(this.this$0, "gestures", null, false);
                AppUtils.copyAssetToFile(this.this$0, "gesture.ini", null, false);
                // The card file is written only when the channel and its config are both
                // non-empty, so an empty config leaves any existing card_1 file as it was.
                if (!TextUtils.isEmpty(MainActivity.mobInfo.mChannel)) {
                    final String cardConfig = AppUtils.getCardConfig(MainActivity.mobInfo.mChannel);
                    if (!TextUtils.isEmpty(cardConfig)) {
                        AppUtils.writeTextFile(FileUtils.getDataFile("card_1"), cardConfig);
                    }
                }
            }
            // App names are loaded only on the first run; later runs keep the existing value.
            if (this.this$0.headers == null) {
                this.this$0.headers = AppUtils.getInstalledAppNames(this.this$0);
            }
            try {
                final String[] array = {
                    "RECOMMEND", "NEW", "HOT"
                };
                // Each of the three categories is copied only when its target path is absent, so
                // existing category data is never overwritten.
                for (int i = 0; i < 3; i++) {
                    final String category = array[i];
                    final String targetPath = FileUtils.getAppDataDir() + File.separator + category;
                    if (!FileUtils.checkExists(targetPath, false)) {
                        AppUtils.copyAssetToFile(this.this$0, "appplg/APPDATA" + File.separator + category, targetPath, true);
                    }
                }
            }
            catch (Exception ex) {
                Logger.logThrowableWithTag(MainActivity.logTag, ex);
            }
            if (MainActivity.newsTitleList == null) {
                try {
                    // The list is assigned before the asset is read, so if the read fails it stays
                    // empty and non-null and isn't retried on later runs.
                    MainActivity.newsTitleList = new ArrayList<String>();
                    final String asset = AppUtils.readAsset("videourllist");
                    if (!TextUtils.isEmpty(asset)) {
                        // Entries are separated by commas; for example "a,b" adds two entries.
                        for (final String s : asset.split(",")) {
                            MainActivity.newsTitleList.add(s);
                        }
                    }
                }
                catch (Exception ex2) {
                    Logger.logThrowableWithTag(MainActivity.logTag, ex2);
                }
            }
            if (MainActivity.badVoiceItems == null) {
                try {
                    final String voiceHide = AppUtils.readAsset("voicehide");
                    // If parsing throws, badVoiceItems stays null and the next run tries again.
                    MainActivity.badVoiceItems = (List) new Gson().fromJson(voiceHide, new MainActivity$158$1(this).getType());
                }
                catch (Exception ex3) {
                    Logger.logThrowableWithTag(MainActivity.logTag, ex3);
                }
            }
        }
        catch (Exception ex) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }
}
