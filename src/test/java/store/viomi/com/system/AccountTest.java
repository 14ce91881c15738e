/*
 * Robolectric tests that drive the account screens against a server started from inline JSON
 * before each test. The screens covered are login, automatic login from a saved session, password
 * reset by texted code, password change, version update and log-out. Each test opens activities
 * through the inherited open helper, types into their fields and clicks their buttons. It then
 * checks toasts, started intents, dialogs and the "mysp" shared preferences. Server answers arrive
 * asynchronously and are polled with waitFor, while checks that need no request are asserted at
 * once; started activities are not launched automatically, so a test reads the intent from the
 * shadow and opens the next screen itself.
 */
package store.viomi.com.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.viomi.com.system.StandIn.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import store.viomi.com.system.activity.ForgetPwActivity;
import store.viomi.com.system.activity.ForgetPwCodeActivity;
import store.viomi.com.system.activity.HomeAtivity;
import store.viomi.com.system.activity.LoginActivity;
import store.viomi.com.system.activity.ModifyPwActivity;
import store.viomi.com.system.activity.PrivacyActivity;
import store.viomi.com.system.activity.UpdateActivity;
import store.viomi.com.system.constants.HintText;
import store.viomi.com.system.service.DownloadService;
import store.viomi.com.system.utils.MD5Util;
import store.viomi.com.system.utils.SharePreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ScreenTest {

    /**
     * Three accounts sharing the password 123456, with roles 2, 3 and 4; the role-4 guest is the
     * one loginRefusesWrongInputAndUnknownRoles expects to be refused.
     */
    private static final String USERS = "'users':["
            + "{'account':'zhangsan','password':'123456','name':'张三','channelName':'华东大区','role':'2','mobile':'13800000002'},"
            + "{'account':'lisi','password':'123456','name':'李四','channelName':'杭州中心','role':'3','mobile':'13800000003'},"
            + "{'account':'guest','password':'123456','name':'访客','channelName':'无','role':'4','mobile':'13800000009'}]";
    /**
     * Update record the server offers; %s is the version code, 9 in setUp and 1 in
     * sameVersionNeedsNoUpdate, and the detail's two parts around '#' become the two list rows
     * checked in newerVersionIsOfferedAndDownloaded.
     */
    private static final String APP = "'app':{'package':'store.viomi.com.system','channel':'mimemex','code':'%s',"
            + "'detail':'新增订单报表#修复已知问题','file':'app-9.apk'}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, holding the users and the version-9 update; server is an
        // inherited field, so sameVersionNeedsNoUpdate can stop it and put another in its place.
        server = StandIn.start("{" + USERS + "," + String.format(APP, "9") + "}");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recent toast is compared, so an earlier toast with the same text does not
     * count.
     */
    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until the activity has started something, then consumes that intent, so a second call
     * sees only the next start.
     */
    private static Intent started(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in on the login screen with no saved session; returns it. */
    private LoginActivity login(String account, String password) {
        // Clearing the saved password hash keeps LoginActivity from logging in by itself, which
        // startShowsLoginAndASavedSessionLogsInByItself shows it does when account and md5String
        // are stored.
        app.getSharedPreferences("mysp", 0).edit().remove("md5String").commit();
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.input_account, account);
        type(login, R.id.input_password, password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /**
     * Logs in, checks that MainActivity was started and opens it with that intent, then clicks the
     * last tab and idles the main looper so work the tab switch posts has run before callers read
     * user_name and channel_name.
     */
    private MainActivity loginToMain(String account, String password) throws InterruptedException {
        Intent main = started(login(account, password));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = open(MainActivity.class, main);
        ViewGroup tabs = activity.findViewById(R.id.tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();   // "我的", the last tab
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fails unless the latest dialog is showing, then returns one of its views; callers click ok
     * or ok_do on it.
     */
    private static View confirmDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    @Test
    public void startShowsLoginAndASavedSessionLogsInByItself() throws Exception {
        // The package's launcher intent must resolve to LoginActivity; with no stored session the
        // login button is visible and nothing is started.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = open(LoginActivity.class, launch);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Storing the account with the MD5 of its password is enough for a freshly opened
        // LoginActivity to start MainActivity and finish itself without any typing.
        app.getSharedPreferences("mysp", 0).edit().putString("account", "zhangsan")
                .putString("md5String", MD5Util.getMD5String("123456")).commit();
        LoginActivity auto = open(LoginActivity.class, launch);
        assertEquals(MainActivity.class.getName(), started(auto).getComponent().getClassName());
        assertTrue(auto.isFinishing());
        assertEquals("zhangsan", SharePreferencesUtils.getInstance().getAccount(app));
    }

    @Test
    public void loginHostsTheRolesMePageWithTheUsersNames() throws Exception {
        // zhangsan has role 2, so the me page shows 区域管理 | 区域管理员; the login also stores a
        // non-empty token and the raw login JSON, which carries the channel name 华东大区.
        MainActivity area = loginToMain("zhangsan", "123456");
        assertEquals("2", SharePreferencesUtils.getInstance().getRole(app));
        assertFalse(SharePreferencesUtils.getInstance().getToken(app).isEmpty());
        assertTrue(SharePreferencesUtils.getInstance().getLoginJson(app).contains("华东大区"));
        assertEquals("张三", text(area, R.id.user_name));
        assertEquals("区域管理 | 区域管理员", text(area, R.id.channel_name));

        // A second login in the same test replaces the session; for role 3 the second line joins
        // the channel name 杭州中心 with 城市运营.
        MainActivity city = loginToMain("lisi", "123456");
        assertEquals("李四", text(city, R.id.user_name));
        assertEquals("杭州中心 | 城市运营", text(city, R.id.channel_name));
    }

    @Test
    public void loginRefusesWrongInputAndUnknownRoles() throws Exception {
        // Only the wrong password and the guest need waitFor, since the server answers them; the
        // empty-field toasts are already there when the click returns.
        LoginActivity login = login("zhangsan", "654321");
        assertTrue(waitFor(() -> toasted("用户名或密码错误")));
        login("", "123456");
        assertTrue(toasted(HintText.EMPTYNAME));
        login("zhangsan", "");
        assertTrue(toasted(HintText.EMPTYPASSWORD));
        LoginActivity guest = login("guest", "123456");
        assertTrue(waitFor(() -> toasted(HintText.UNABLELOGIN)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(shadowOf(guest).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.forget_pw).performClick();
        // The reset screen is started for a result, so its intent is read with
        // getNextStartedActivityForResult.
        Intent forget = shadowOf(login).getNextStartedActivityForResult().intent;
        ForgetPwActivity activity = open(ForgetPwActivity.class, forget);
        type(activity, R.id.input_account, "13800000002");
        activity.findViewById(R.id.get_code).performClick();
        assertTrue(waitFor(() -> toasted("发送成功")));
        // Picks a code sure to differ from the one the server texted: 111111 if it sent 000000,
        // otherwise 000000.
        type(activity, R.id.id_code, "000000".equals(server.authCode("13800000002")) ? "111111" : "000000");
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(waitFor(() -> toasted("验证码错误")));

        // With the right code the reset goes through: a dialog appears, its ok button sets result
        // code 1004 and finishes the screen, and the old password 123456 no longer logs in.
        type(activity, R.id.id_code, server.authCode("13800000002"));
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        confirmDialogButton(R.id.ok).performClick();
        assertEquals(1004, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        login("zhangsan", "123456");
        assertTrue(waitFor(() -> toasted("用户名或密码错误")));

        // Clears the dialog record so the next waitFor cannot be satisfied by the dialog left from
        // the first reset.
        ShadowDialog.reset();
        activity.findViewById(R.id.get_code).performClick();
        // Waits until the server holds a code for the number before the code screen is filled with
        // it.
        assertTrue(waitFor(() -> server.authCode("13800000002") != null));
        // ForgetPwCodeActivity is opened directly with the phone number in phone_num, which it
        // displays, and ends with result 1004 just like the first screen.
        ForgetPwCodeActivity byCode = open(ForgetPwCodeActivity.class, new Intent().putExtra("phone_num", "13800000002"));
        assertEquals("13800000002", text(byCode, R.id.phone_num));
        type(byCode, R.id.input_code, server.authCode("13800000002"));
        byCode.findViewById(R.id.done).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        confirmDialogButton(R.id.ok).performClick();
        assertEquals(1004, shadowOf(byCode).getResultCode());
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() throws Exception {
        // ModifyPwActivity is opened before anyone has logged in; the mismatch abc123/abc124 is
        // rejected at once, with no request.
        ModifyPwActivity modify = open(ModifyPwActivity.class, new Intent());
        assertEquals(HintText.MODIFYPASSWORD, ((EditText) modify.findViewById(R.id.new_password)).getHint().toString());
        type(modify, R.id.old_password, "123456");
        type(modify, R.id.new_password, "abc123");
        type(modify, R.id.repeat_password, "abc124");
        modify.findViewById(R.id.confirm).performClick();
        assertTrue(toasted(HintText.NOTSAMEPASSWORD));

        // With matching passwords but no session the answer is the expired-login toast; after
        // loginToMain stores a token, the same click succeeds.
        type(modify, R.id.repeat_password, "abc123");
        modify.findViewById(R.id.confirm).performClick();
        assertTrue(waitFor(() -> toasted("登录已失效，请重新登录")));
        loginToMain("zhangsan", "123456");
        modify.findViewById(R.id.confirm).performClick();
        // the dashboard behind may show its update dialog as well
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.findViewById(R.id.tv_text) != null
                && HintText.MODIFYPASSWORDOK.equals(((TextView) dialog.findViewById(R.id.tv_text)).getText().toString()))));

        // The change took effect: 123456 is now refused and abc123 logs in.
        login("zhangsan", "123456");
        assertTrue(waitFor(() -> toasted("用户名或密码错误")));
        loginToMain("zhangsan", "abc123");
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // Granting storage up front lets the ok_update click start DownloadService, which is
        // checked below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateActivity update = open(UpdateActivity.class, new Intent());
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Version 9 shows in the title, and the detail 新增订单报表#修复已知问题 becomes two list rows, row 1
        // being 修复已知问题.
        assertEquals("云分销V9版本发布啦，马上下载体验吧！", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        assertEquals(2, ((ListView) dialog.findViewById(R.id.tv_list)).getAdapter().getCount());
        assertEquals("修复已知问题", ((ListView) dialog.findViewById(R.id.tv_list)).getAdapter().getItem(1));
        dialog.findViewById(R.id.ok_update).performClick();

        // The service does not run on its own: its start intent is read here and the service is
        // built and started by hand with that intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // The download is saved as yunsale_ plus the version, yunsale_9.apk, in the app's external
        // downloads directory, though the server's file is app-9.apk; an install activity is
        // started once the bytes are written, hence the wait before reading it.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "yunsale_9.apk");
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void grantedStorageLetsMainStartTheWaitingDownload() throws Exception {
        MainActivity main = loginToMain("zhangsan", "123456");
        // The pending download lives in preferences; MainActivity reads the link and version from
        // there when the permission answer arrives.
        SharePreferencesUtils.getInstance().setDownlink(app, server.url() + "/files/app-9.apk");
        SharePreferencesUtils.getInstance().setAppversion(app, "9");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 100100 with a denial starts nothing; the same code with a grant starts
        // DownloadService carrying downlink and version from those preferences.
        main.onRequestPermissionsResult(100100, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedService());
        main.onRequestPermissionsResult(100100, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.url() + "/files/app-9.apk", service.getStringExtra("downlink"));
        assertEquals("9", service.getStringExtra("version"));
    }

    @Test
    public void sameVersionNeedsNoUpdate() throws Exception {
        // Replaces the setUp server with one offering version 1, which the app answers with only
        // the UPDATENONEED toast and no dialog.
        server.stop();
        server = StandIn.start("{" + USERS + "," + String.format(APP, "1") + "}");
        open(UpdateActivity.class, new Intent());
        assertTrue(waitFor(() -> toasted(HintText.UPDATENONEED)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Clicks login_out and confirms with ok_do. md5String and token must be written as empty
     * strings rather than removed, since a removed key would return the null default and fail the
     * equality.
     */
    private void logOut(Activity host) {
        host.findViewById(R.id.login_out).performClick();
        confirmDialogButton(R.id.ok_do).performClick();
        SharedPreferences sp = app.getSharedPreferences("mysp", 0);
        assertEquals("", sp.getString("md5String", null));
        assertEquals("", sp.getString("token", null));
        assertTrue(host.isFinishing());
    }

    @Test
    public void logOutFromEachMePageClearsTheSession() throws Exception {
        // Both me pages, for roles 2 and 3, offer log-out, and each leads back to LoginActivity.
        for (String account : new String[]{"zhangsan", "lisi"}) {
            MainActivity main = loginToMain(account, "123456");
            logOut(main);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        MainActivity main = loginToMain("zhangsan", "123456");
        // HomeAtivity is opened while MainActivity is still alive; its privacy link starts
        // PrivacyActivity with type 1 and its modify link starts ModifyPwActivity.
        HomeAtivity home = open(HomeAtivity.class, new Intent());
        assertEquals("张三", text(home, R.id.user_name));
        assertEquals("华东大区", text(home, R.id.channel_name));
        home.findViewById(R.id.tv_privacy).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(1, privacy.getIntExtra("type", -1));
        home.findViewById(R.id.modify_password).performClick();
        assertEquals(ModifyPwActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        logOut(home);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logging out from HomeAtivity also finishes the MainActivity opened earlier, which
        // happens asynchronously, hence waitFor.
        assertTrue(waitFor(main::isFinishing));
    }
}
