package com.melrilor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.melrilor.model.items.MobInfo;
import com.melrilor.model.items.UserInfoItem;
import com.melrilor.model.items.VoiceItem;
import com.melrilor.ui.activities.MainActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** The vendor calls of the account, cloud sync, voice question, app and wallpaper centers against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VendorServicesTest {
    private static File store;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StandInServer.start(Files.createTempDirectory("vendor").toFile()).store;
    }

    private static UserInfoItem register(String mobile, String password) throws Exception {
        assertEquals(Integer.valueOf(1), AppUtils.getMobileStatus(mobile));
        String code = new String(Files.readAllBytes(new File(store, "vendor/sms/" + mobile + ".txt").toPath()), StandardCharsets.UTF_8);
        assertEquals(Integer.valueOf(0), AppUtils.verifyMobileCode(mobile, "x" + code));
        assertEquals(Integer.valueOf(1), AppUtils.verifyMobileCode(mobile, code));
        assertEquals(1, new JSONObject(AppUtils.registerOrResetPassword(mobile, password, code, 0)).getInt("status"));
        assertEquals(-1, new JSONObject(AppUtils.registerOrResetPassword(mobile, password, code, 0)).getInt("status"));
        return AppUtils.fetchUserInfo(mobile, 1);
    }

    @Test
    public void registerLogInAndSyncBookmarks() throws Exception {
        UserInfoItem user = register("13800000001", "secret");
        assertEquals(Integer.valueOf(-4), AppUtils.getMobileStatus("13800000001"));
        assertEquals(-5, new JSONObject(AppUtils.loginWithPassword("13800000001", "wrong")).getInt("status"));
        assertEquals(1, new JSONObject(AppUtils.loginWithPassword("13800000001", "secret")).getInt("status"));
        assertEquals("", user.favupdated);

        assertEquals("1", AppUtils.getCloudInfoWithData0("13800000001", "[{\"url\":\"http://a.example/\"}]").getString("status"));
        assertEquals("[{\"url\":\"http://a.example/\"}]", AppUtils.getCloudInfo("13800000001").getString("data"));
        assertEquals("0", AppUtils.getCloudInfoWithType3("13800000001").getString("status"));
        assertFalse(AppUtils.fetchUserInfo("13800000001", 1).favupdated.isEmpty());
    }

    @Test
    public void questionIsAnsweredAcceptedAndFoundByVoice() throws Exception {
        MobInfo asker = new MobInfo();
        asker.mMac = "aa:01";
        MobInfo helper = new MobInfo();
        helper.mMac = "aa:02";
        int qid = AppUtils.postVoiceQuestion(asker, null, "where is the station").getInt("qid");
        JSONObject inbox = AppUtils.fetchVoiceQuestion(helper, null, 0);
        assertEquals(qid, inbox.getJSONArray("data").getJSONObject(0).getInt("qid"));

        MainActivity.userInfo = null;
        int aid = AppUtils.postTalkWithLocation(qid, "North Square", null, 0, 116.4, 39.9).getInt("aid");
        assertEquals(-1, AppUtils.acceptAnswer(helper, null, aid));
        assertEquals(1, AppUtils.acceptAnswer(asker, null, aid));
        assertEquals("North Square", AppUtils.fetchVoiceQuestion(asker, null, 0).getJSONObject("best").getString("answer"));

        VoiceItem found = AppUtils.searchVoice("where is the station", 0);
        assertEquals("North Square", found.getContentStr());
        assertEquals(-1, AppUtils.searchVoice("unknown words", 0).getOId());
    }

    @Test
    public void appCenterListsAndCountsPraise() throws Exception {
        new File(store, "vendor").mkdirs();
        Files.write(new File(store, "vendor/plugins.json").toPath(), ("{\"items\":[{\"id\":1,\"name\":\"Maps\",\"isbest\":1,\"up\":2},"
                + "{\"id\":2,\"name\":\"Notes\",\"ishots\":1}]}").getBytes(StandardCharsets.UTF_8));
        assertEquals("Maps", AppUtils.fetchPluginList(1, 1, 10).get(0).name);
        assertEquals(2, AppUtils.fetchPluginList(3, 1, 10).size());
        assertEquals(1, AppUtils.getPluginUpdate(1));
        assertEquals(3, AppUtils.fetchPluginList(1, 1, 10).get(0).up);
        assertNotNull(AppUtils.fetchWallpapers(0, 1));
    }
}
