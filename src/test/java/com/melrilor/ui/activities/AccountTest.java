package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;
import com.melrilor.util.AppUtils;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The vendor account through its screens: register, log in, user center, devices, cloud, coins, exp. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void forget() {
        Apps.forget();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A number not yet in the stand-in's store, which outlives the run. */
    static String newMobile() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Registers the mobile through the register screen (code from the stand-in's SMS store); returns the next screen. */
    static Activity register(String mobile, String password) throws Exception {
        Apps.main(null);
        RegisterActivity register = Apps.launch(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(register, R.id.register_user, mobile);
        Apps.tap(register.findViewById(R.id.get_auth_code));
        File sms = new File(Apps.server().store, "vendor/sms/" + mobile + ".txt");
        assertTrue(Apps.until(sms::exists));
        assertTrue(Apps.until(() -> "验证码已发送，请查收短信".equals(ShadowToast.getTextOfLatestToast())));
        type(register, R.id.auth_code_edit, new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8).trim());
        ((CheckBox) register.findViewById(R.id.register_error_tips)).setChecked(true);
        Apps.tap(register.findViewById(R.id.register_now));
        assertTrue(Apps.until(() -> register.findViewById(R.id.register_password) != null));
        type(register, R.id.register_password, password);
        type(register, R.id.register_password_again, password);
        register.findViewById(R.id.register_btn).performClick();
        assertTrue(Apps.until(register::isFinishing));
        return Apps.next();
    }

    /** Job 61: a new number gets its SMS code, sets a password and lands logged in on the user center. */
    @Test
    public void registerByMobile() throws Exception {
        String mobile = newMobile();
        Activity next = register(mobile, "pw61");
        assertTrue(next instanceof UserCenterActivity);
        assertEquals(mobile, MainActivity.userInfo.username);
    }

    /** An account made at the API level, as a test's starting point. */
    static String account(String password) throws Exception {
        String mobile = newMobile();
        File sms = new File(Apps.server().store, "vendor/sms/" + mobile + ".txt");
        assertEquals(Integer.valueOf(1), AppUtils.getMobileStatus(mobile));
        String code = new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8).trim();
        assertEquals(Integer.valueOf(1), AppUtils.verifyMobileCode(mobile, code));
        assertEquals(1, new JSONObject(AppUtils.registerOrResetPassword(mobile, password, code, 0)).getInt("status"));
        return mobile;
    }

    /** Logs the account in through the login screen; returns the user center it opens. */
    static UserCenterActivity logIn(String mobile, String password) {
        Apps.main(null);
        LoginActivity login = Apps.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.login_user, mobile);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_now).performClick();
        assertTrue(Apps.until(login::isFinishing));
        return (UserCenterActivity) Apps.next();
    }

    /** Job 60: a wrong password is refused on the screen; the right one logs in and opens the user center. */
    @Test
    public void logInWithPassword() throws Exception {
        String mobile = account("pw60");
        Apps.main(null);
        LoginActivity login = Apps.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.login_user, mobile);
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_now).performClick();
        assertTrue(Apps.until(() -> login.findViewById(R.id.login_error_tips).getVisibility() == View.VISIBLE));
        assertFalse(login.findViewById(R.id.login_bk).isShown() || login.findViewById(R.id.login_score).isShown()); // no dead buttons
        Apps.httpsOnly(() -> assertTrue(logIn(mobile, "pw60") != null)); // the password goes over https alone
        assertEquals(mobile, MainActivity.userInfo.username);
        assertEquals(1, MainActivity.getLoginState());
    }

    /** Touches the view's centre through the window, as a finger: what is drawn on top there takes it. */
    static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        Apps.idle(100);
    }

    /** Job 62: with unread messages the user center shows all its controls, renames the user on the server and logs out. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userCenterRenamesAndLogsOut() throws Exception {
        String mobile = account("pw62");
        int uid = AppUtils.fetchUserInfo(mobile, 1).uid;
        Files.write(new File(Apps.server().store, "vendor/messages.json").toPath(), ("{\"items\":[{\"id\":621,\"uid\":" + uid
                + ",\"source\":1},{\"id\":622,\"uid\":" + uid + ",\"source\":1}]}").getBytes(StandardCharsets.UTF_8));
        UserCenterActivity center = logIn(mobile, "pw62");
        Apps.idle(300);
        for (int id : new int[] {R.id.url_ps_msg_num_layout, R.id.uc_head_img, R.id.exit_button, R.id.usercenter_login_info,
                R.id.usercenter_cloud_bookmark, R.id.user_wealth, R.id.usercenter_logout, R.id.usercenter_mall, R.id.usercenter_sign_btn,
                R.id.usercenter_deposit_btn, R.id.usercenter_msg_tips, R.id.user_nick}) {
            assertTrue(center.findViewById(id).isShown() && center.findViewById(id).getHeight() > 0);
        }
        EditText edit = center.findViewById(R.id.edit_user_info);
        assertFalse(edit.isShown()); // the editor opens over the tapped label
        Apps.tap(center.findViewById(R.id.user_nick));
        Apps.idle(300);
        int[] label = new int[2], field = new int[2];
        center.findViewById(R.id.user_nick).getLocationInWindow(label);
        edit.getLocationInWindow(field);
        assertTrue(edit.isShown() && Math.abs(field[1] - label[1]) < edit.getHeight());
        edit.setText("");
        touch(center, center.findViewById(R.id.edit_user_info_yes));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        String nick = "Walker" + mobile.substring(7);
        edit.setText(nick);
        touch(center, center.findViewById(R.id.edit_user_info_yes));
        assertTrue(Apps.until(() -> nick.equals(AppUtils.fetchUserInfo(mobile, 1).nick)));
        // the user center's refresh thread lands the renamed user before the logout
        assertTrue(Apps.until(() -> nick.equals(MainActivity.userInfo.nick)));
        Apps.realIdle(300);
        Apps.tap(center.findViewById(R.id.usercenter_logout));
        Apps.idle(300);
        assertEquals(0, MainActivity.getLoginState());
        assertTrue(center.isFinishing());
    }

    /** Job 66: the daily sign-in gains exp once and marks the day signed; a level-4 user sees the digit 4 there and in the gain dialog. */
    @Test
    public void dailySignIn() throws Exception {
        String mobile = account("pw66");
        File users = new File(Apps.server().store, "vendor/users.json");
        JSONObject stored = new JSONObject(new String(Files.readAllBytes(users.toPath()), StandardCharsets.UTF_8));
        stored.getJSONObject(mobile).put("ulevel", 4);
        Files.write(users.toPath(), stored.toString().getBytes(StandardCharsets.UTF_8));
        Apps.main(null).logout(); // a user kept from another test is signed in by the main screen's start
        Apps.idle(1000);
        BrowserSession.getInstance().prefs.edit().remove("EXP_LAST_SIGN_TIME").commit();
        UserCenterActivity center = logIn(mobile, "pw66");
        Apps.idle(300);
        assertEquals(R.drawable.ic_user_level_4, shadowOf(center.findViewById(R.id.user_lv_num_1).getBackground()).getCreatedFromResId());
        int exp = AppUtils.fetchUserInfo(mobile, 1).exp;
        center.findViewById(R.id.usercenter_sign_btn).performClick();
        assertTrue(Apps.until(() -> BrowserSession.getInstance().prefs.getLong("EXP_LAST_SIGN_TIME", -1) > 0));
        assertTrue(AppUtils.fetchUserInfo(mobile, 1).exp > exp);
        assertTrue(Apps.until(() -> ShadowDialog.getLatestDialog() instanceof com.melrilor.ui.view.UserExpDialog));
        View digit = ShadowDialog.getLatestDialog().findViewById(R.id.user_lv_num_1);
        assertEquals(R.drawable.ic_user_level_4, shadowOf(digit.getBackground()).getCreatedFromResId());
    }

    /** Job 65: the coin screen lists a month's spending and opens the full list of it. */
    @Test
    public void coinRecords() throws Exception {
        String mobile = account("pw65");
        UserCenterActivity center = logIn(mobile, "pw65");
        long now = System.currentTimeMillis() / 1000;
        Files.write(new File(Apps.server().store, "vendor/wealth.json").toPath(), ("{\"" + MainActivity.userInfo.uid + "\":{\"7\":["
                + "{\"prodname\":\"Theme\",\"amount\":30,\"paytime\":" + now + "},{\"prodname\":\"Font\",\"amount\":12,\"paytime\":" + now + "}]}}")
                .getBytes(StandardCharsets.UTF_8));
        center.findViewById(R.id.user_wealth).performClick();
        MyWealthActivity wealth = (MyWealthActivity) Apps.next();
        ListView rows = wealth.findViewById(R.id.wealth_list);
        assertTrue(Apps.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        View consume = rows.getAdapter().getView(0, null, rows);
        assertEquals("42", ((TextView) consume.findViewById(R.id.wealth_total_consume_num)).getText().toString());
        ViewGroup lines = consume.findViewById(R.id.wealth_list);
        assertEquals(3, lines.getChildCount());
        lines.getChildAt(2).performClick();
        MyWealthDetailActivity detail = (MyWealthDetailActivity) Apps.next();
        ListView list = detail.findViewById(R.id.appList);
        assertTrue(Apps.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
    }

    /** Job 63: the account screen lists the user's other devices, claims this device's exp and binds it by SMS code. */
    @Test
    public void accountManagerClaimsDeviceExp() throws Exception {
        String mobile = account("pw63");
        UserCenterActivity center = logIn(mobile, "pw63");
        int uid = MainActivity.userInfo.uid;
        Files.write(new File(Apps.server().store, "vendor/devices.json").toPath(), ("{\"" + MainActivity.getMac() + "\":{\"uid\":" + uid
                + ",\"exp\":40,\"totalexp\":40},\"0a:0b:0c:0d:0e:0f\":{\"uid\":" + uid + ",\"exp\":3}}").getBytes(StandardCharsets.UTF_8));
        center.findViewById(R.id.usercenter_login_info).performClick();
        AccountManagerActivity manager = (AccountManagerActivity) Apps.next();
        ListView list = manager.findViewById(R.id.device_list);
        assertTrue(Apps.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        int exp = AppUtils.fetchUserInfo(mobile, 1).exp;
        Apps.tap(manager.findViewById(R.id.get_exp_btn));
        assertTrue(Apps.until(() -> AppUtils.fetchUserInfo(mobile, 1).exp == exp + 40));
        assertTrue(Apps.until(() -> manager.findViewById(R.id.get_exp_btn).getVisibility() == View.INVISIBLE));

        // Binding this device with the code sent to the number: the account screen then offers to unbind it.
        File sms = new File(Apps.server().store, "vendor/sms/" + mobile + ".txt");
        sms.delete();
        manager.findViewById(R.id.bind_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
        AccountBindActivity bind = Apps.launch(AccountBindActivity.class, started.intent);
        Apps.tap(bind.findViewById(R.id.get_auth_code));
        assertTrue(Apps.until(sms::exists));
        type(bind, R.id.auth_code_edit, new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8).trim());
        Apps.tap(bind.findViewById(R.id.bind_now));
        assertTrue(Apps.until(bind::isFinishing));
        shadowOf(manager).receiveResult(started.intent, shadowOf(bind).getResultCode(), null);
        TextView button = manager.findViewById(R.id.bind_btn);
        assertTrue(Apps.until(() -> manager.getString(R.string.account_manager_binding_cancel_btn).equals(button.getText().toString())));
    }

    /** The account screen of a user whose devices don't include this phone offers to bind it. */
    @Test
    public void accountManagerOffersBindingNewDevice() throws Exception {
        String mobile = account("pw67");
        UserCenterActivity center = logIn(mobile, "pw67");
        Files.write(new File(Apps.server().store, "vendor/devices.json").toPath(), ("{\"0a:0b:0c:0d:0e:0f\":{\"uid\":"
                + MainActivity.userInfo.uid + ",\"exp\":3}}").getBytes(StandardCharsets.UTF_8));
        center.findViewById(R.id.usercenter_login_info).performClick();
        AccountManagerActivity manager = (AccountManagerActivity) Apps.next();
        ListView list = manager.findViewById(R.id.device_list);
        assertTrue(Apps.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        TextView button = manager.findViewById(R.id.bind_btn);
        assertEquals(manager.getString(R.string.account_manager_binding_device_btn), button.getText().toString());
        Apps.tap(button);
        assertTrue(Apps.next() instanceof AccountBindActivity);
    }

    /** Job 64: the cloud screen uploads the gesture sites of the signed-in user. */
    @Test
    public void cloudSyncUploadsGestures() throws Exception {
        String mobile = account("pw64");
        UserCenterActivity center = logIn(mobile, "pw64");
        AppUtils.copyAssetToFile(center, "gesture.ini", null, false);
        center.findViewById(R.id.usercenter_cloud_bookmark).performClick();
        CloudActivity cloud = (CloudActivity) Apps.next();
        if (!cloud.findViewById(R.id.cloud_gesture_choose).isSelected()) {
            cloud.findViewById(R.id.cloud_gesture).performClick();
        }
        cloud.findViewById(R.id.cloud_btn).performClick();
        // the shared task pool may still be busy with work earlier tests' screens left, so wait up to 30 s
        java.util.function.BooleanSupplier synced = () -> "1".equals(AppUtils.getCloudInfoWithType3(mobile).optString("status"));
        assertTrue(Apps.until(synced) || Apps.until(synced) || Apps.until(synced));
        assertTrue(AppUtils.getCloudInfoWithType3(mobile).getString("data").contains("sina.cn"));
    }

    /** The register screen's checks: a malformed number sends no code, a wrong code and unequal passwords stop there. */
    @Test
    public void registerRejectsBadInput() throws Exception {
        Apps.main(null);
        RegisterActivity register = Apps.launch(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(register, R.id.register_user, "12345678901");
        register.findViewById(R.id.get_auth_code).performClick();
        assertEquals(register.getString(R.string.user_register_phone_error), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Apps.server().store, "vendor/sms/12345678901.txt").exists());

        String taken = account("pw69");
        type(register, R.id.register_user, taken);
        register.findViewById(R.id.get_auth_code).performClick();
        String exists = register.getString(R.string.user_register_phone_exist);
        assertTrue(Apps.until(() -> exists.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(register.findViewById(R.id.get_auth_code).isClickable());

        String mobile = newMobile();
        type(register, R.id.register_user, mobile);
        register.findViewById(R.id.get_auth_code).performClick();
        assertTrue(Apps.until(new File(Apps.server().store, "vendor/sms/" + mobile + ".txt")::exists));
        type(register, R.id.auth_code_edit, "000000x");
        ((CheckBox) register.findViewById(R.id.register_error_tips)).setChecked(true);
        register.findViewById(R.id.register_now).performClick();
        String notMatch = register.getString(R.string.user_register_auth_code_not_match);
        assertTrue(Apps.until(() -> notMatch.equals(ShadowToast.getTextOfLatestToast())));

        register.getSupportFragmentManager().beginTransaction().replace(R.id.register_framelayout,
                com.melrilor.ui.view.RegisterPasswordFragment.newInstance(mobile, "000000x", 0)).commitNow();
        type(register, R.id.register_password, "one");
        type(register, R.id.register_password_again, "two");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals(register.getString(R.string.user_register_password_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(1), AppUtils.getMobileStatus(mobile));
    }
}
