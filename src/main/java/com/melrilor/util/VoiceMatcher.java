/*
 * Looks up voice-command items and game items from the voice database. findVoiceItem finds an item
 * of a given type by name. When that item points to a sub-list through a positive stp, it looks
 * the match string up as a name in that sub-list, then fills in any match or full string that is
 * still missing. matchVoiceGame loads the game table once into a static cache and returns the
 * first game whose name occurs in the text, with the text after the name as its match string.
 * getPluginItem is a direct lookup by package name in the plugin database.
 */
package com.melrilor.util;

import android.content.Context;
import android.database.Cursor;

import com.melrilor.model.PluginDatabase;
import com.melrilor.model.VoiceDatabaseManager;
import com.melrilor.model.items.PluginItem;
import com.melrilor.model.items.VoiceGameItem;
import com.melrilor.model.items.VoiceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoiceMatcher {
    private static final String TAG = VoiceMatcher.class.getSimpleName();
    private static List<VoiceGameItem> gameList = null;
    private static List<String> gameNames = null;

    public static VoiceItem findVoiceItem(VoiceDatabaseManager db, int stp, String vname,
                                          String matchstr, String allstr) {
        VoiceItem item = null;
        Logger.logWithTag(TAG, "stp:" + stp + " matchstr:" + matchstr);
        // A null name returns null without querying the database.
        if (vname == null)
            return item;

        List<VoiceItem> list = db.getItemsByType(stp);
        for (VoiceItem loopItem : list) {
            // The comparison is exact and case-sensitive, and the first item with this name ends
            // the loop.
            if (loopItem.getVName().equals(vname)) {
                item = loopItem;
                // a positive stp refers to a sub-list searched with the match string
                if (item.getStp() > 0) {
                    // The match string becomes the name searched in the sub-list, and null is
                    // passed as the next match string. If the sub-item also has a positive stp,
                    // the third call gets a null name and returns null, so a lookup goes at most
                    // two levels deep.
                    VoiceItem subitem = findVoiceItem(db, item.getStp(), matchstr, null, allstr);
                    if (subitem != null) {
                        // If the sub-list has no item with that name, the parent item is kept.
                        item = subitem;
                    }
                }
                if (item != null) {
                    // Only fields that are still null get set, and they are set on the item object
                    // the database manager returned.
                    if (item.getAllStr() == null)
                        item.setAllStr(allstr);
                    if (item.getMatchStr() == null)
                        item.setMatchStr(matchstr);
                }
                break;
            }
        }
        return item;
    }

    public static PluginItem getPluginItem(Context context, String packname) {
        PluginItem item = null;
        PluginDatabase pdb = PluginDatabase.getInstance(context);
        item = pdb.findByName(packname);
        return item;
    }

    public static VoiceGameItem matchVoiceGame(VoiceDatabaseManager db, String text, String allstr) {

        // The game list is loaded only on the first call and kept in a static field. Later calls
        // ignore their db argument and do not see later changes to the gamelist table.
        if (gameList == null) {
            List<VoiceGameItem> games = new ArrayList<>();
            // Only rows with a gid above 0 are loaded.
            Cursor gameCursor = db.database.rawQuery("select * from gamelist where gid>0;", null);
            if (gameCursor.moveToFirst()) {
                do {
                    VoiceGameItem item = new VoiceGameItem(
                            gameCursor.getInt(gameCursor
                                    .getColumnIndex("gid")),
                            gameCursor.getString(gameCursor
                                    .getColumnIndex("name")),
                            gameCursor.getString(gameCursor
                                    .getColumnIndex("packname")),
                            null);
                    games.add(item);

                } while (gameCursor.moveToNext());
            }
            gameCursor.close();
            gameList = games;
        }

        for (VoiceGameItem item : gameList) {
            // The pattern is a lazy prefix, then the game name quoted so that regex characters in
            // it are literal, then group 1, which captures the rest of the line; matching ignores
            // case. Example: the name "chess" in the text "play Chess now" gives group 1 = " now".
            Pattern pt = Pattern.compile(".*?" + Pattern.quote(item.getName()) + "(.*){1}",
                    Pattern.CASE_INSENSITIVE);
            Matcher mc = pt.matcher(text);
            if (mc.find()) {
                String result_matchstr = mc.group(1);
                // These setters change the item held in the static cache, so the values stay on it
                // until this game matches again.
                item.setAllStr(allstr);
                item.setMatchStr(result_matchstr);
                Logger.logWithTag(TAG, " return result Gid:" + item.getGId() + " result_matchstr:"
                        + item.getMatchStr());
                return item;

            }
        }
        // Games are tried in cursor order; null means no game name occurs in the text.
        return null;
    }

}
