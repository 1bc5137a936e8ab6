/*
 * Drives the courier app's account screens under Robolectric against the server that ServerApi
 * reaches. Each test builds real activities, fills their EditText fields by view id and clicks. It
 * then checks toasts, started intents, saved preferences and the logged-in user held by
 * MainApplication. Checks that depend on a server reply go through waitFor. Purely local checks,
 * such as an empty phone or mismatched passwords, are asserted right after the click. The tests
 * also touch process-wide state: the MainApplication user, the stored password preference, and the
 * HomeFragment and MineFragment singletons.
 */
package com.cyvovik.apps.courier;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import cn.seltelor.utils.PreferenceUtils;

import com.cyvovik.apps.courier.activity.ChangePwdActivity;
import com.cyvovik.apps.courier.activity.ForgetPwdActivity;
import com.cyvovik.apps.courier.activity.LoginActivity;
import com.cyvovik.apps.courier.activity.MainActivity;
import com.cyvovik.apps.courier.activity.RegisterActivity;
import com.cyvovik.apps.courier.activity.SettingsActivity;
import com.cyvovik.apps.courier.activity.UserInfoActivity;
import com.cyvovik.apps.courier.activity.WebActivity;
import com.cyvovik.apps.courier.activity.WelcomeActivity;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.api.Urls;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.fragment.HomeFragment;
import com.cyvovik.apps.courier.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and account: welcome, main tabs, login, register, reset and change password (from the user info screen), logout. */
public class AccountTest extends TestBase {

    /**
     * Replaces the field's text. If the id is not an EditText, the cast throws ClassCastException.
     */
    private static void type(android.app.Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /**
     * Runs the view's click listener synchronously. Anything it starts on the network still has to
     * be awaited with waitFor.
     */
    private static void click(android.app.Activity act, int id) {
        act.findViewById(id).performClick();
    }

    @Test
    public void loginWithRightAndWrongPassword() throws Exception {
        final LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the phone check fails first, so its toast is there at once
        // without any request.
        click(act, R.id.login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(act, R.id.phone, "13800000001");
        type(act, R.id.pwd, "000000");
        click(act, R.id.login);
        // The server refuses the wrong password. The latest toast is polled until it shows the
        // refusal, and no user is stored.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MainApplication.isLogin());
        type(act, R.id.pwd, "123456");
        click(act, R.id.login);
        // On success the activity finishes itself, and only then are the stored user and the saved
        // password checked.
        waitFor(() -> act.isFinishing());
        assertEquals("13800000001", MainApplication.getUserBean().getPhone());
        assertEquals("123456", PreferenceUtils.getPrefString(act, Contents.KEY_PWD, ""));
        // The register link is clicked on the finishing activity, and Robolectric still records
        // the intent it starts.
        click(act, R.id.register);
        assertEquals(RegisterActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomeLogsInWithTheSavedAccount() throws Exception {
        // Seeds the saved phone and password that WelcomeActivity reads, so it logs in without
        // typing and then opens MainActivity.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), Contents.KEY_USERNAME, "13800000003");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), Contents.KEY_PWD, "111111");
        final WelcomeActivity act = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> act.isFinishing());
        assertEquals("13800000003", MainApplication.getUserBean().getPhone());
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainShowsTabsAndTheScannedText() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity act = c.get();
        // The main page keeps this flag true while it lives. After destroy at the end, the flag is
        // expected to be false again.
        assertTrue(PreferenceUtils.getPrefBoolean(act, Contents.KEY_MAIN_PAGE_IS_ACTIVE, false));
        // A click on banner position 0 starts the scanner, and the scan intent must carry ScanMode
        // 768.
        HomeFragment.getInstance().onBannerItemClick(null, null, null, 0);
        Intent scan = shadowOf(act).getNextStartedActivity();
        assertEquals(768, scan.getIntExtra("ScanMode", 0));
        // Feeding a scan result back through the shadow makes MainActivity toast the scanned text.
        shadowOf(act).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("result", "SF1234567890"));
        assertEquals("SF1234567890", ShadowToast.getTextOfLatestToast());
        click(act, R.id.tab_mine);
        // Tab switching is posted to the main looper, so the looper is idled before visibility is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(MineFragment.getInstance().isVisible());
        click(act, R.id.tab_home);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        c.recreate(); // the new MainActivity's tabs are its own, not the destroyed one's
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The singleton fragments must attach to the recreated activity. Comparing the view
        // context with c.get() rather than act catches a fragment still bound to the destroyed
        // instance.
        assertSame(c.get(), HomeFragment.getInstance().getView().getContext());
        click(c.get(), R.id.tab_mine);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(c.get(), MineFragment.getInstance().getView().getContext());
        c.destroy();
        // act is the first, destroyed instance, but preferences are app-wide, so reading through
        // it still sees what the last destroy wrote.
        assertFalse(PreferenceUtils.getPrefBoolean(act, Contents.KEY_MAIN_PAGE_IS_ACTIVE, true));
    }

    @Test
    public void registerResetAndChangePassword() throws Exception {
        String phone = "13912345678";
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.phone, phone);
        // Requesting a code turns the button into a countdown.
        click(reg, R.id.getcode);
        final Button getcode = (Button) reg.findViewById(R.id.getcode);
        // Main-looper time moves only when idled, so each poll advances it one second until the
        // label reaches 119 s. This shows that the timer ticks, and the button stays disabled
        // meanwhile.
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "119秒".equals(getcode.getText().toString());
        });
        assertFalse(getcode.isEnabled());
        // smsCode returns the code the server issued for the phone. The confirmation differs by
        // one character, so the local mismatch check fires before any request.
        type(reg, R.id.code, smsCode(phone));
        type(reg, R.id.pwd, "abc123");
        type(reg, R.id.pwd_confirm, "abc124");
        click(reg, R.id.reg);
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.pwd_confirm, "abc123");
        click(reg, R.id.reg);
        waitFor(() -> reg.isFinishing());

        final ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.phone, phone);
        // The reset needs a new code. Waiting until smsCode differs from the registration code
        // ensures the fresh one is typed.
        String first = smsCode(phone);
        click(forget, R.id.getcode);
        waitFor(() -> !smsCode(phone).equals(first));
        type(forget, R.id.code, smsCode(phone));
        type(forget, R.id.pwd, "reset66");
        type(forget, R.id.pwd_confirm, "reset66");
        click(forget, R.id.save);
        waitFor(() -> forget.isFinishing());

        // Logging in with the reset password fails unless the reset reached the server.
        login(phone, "reset66");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.tab_mine);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(main.get(), R.id.userinfo_layout);
        // The user info screen is built from the intent that the Mine tab's row started, and main
        // is destroyed once that intent is taken.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        main.destroy();
        click(info, R.id.change_pwd);
        final ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        type(change, R.id.oldPwd, "reset66");
        type(change, R.id.newPwd, "new777");
        type(change, R.id.confirmPwd, "new777");
        click(change, R.id.okBtn);
        waitFor(() -> change.isFinishing());
        // A successful change also rewrites the stored password.
        assertEquals("new777", PreferenceUtils.getPrefString(change, Contents.KEY_PWD, ""));
        // Clearing the user and calling the static LoginActivity.login with a recording Handler
        // captures the server's raw reply. This shows the old password is refused by the server
        // itself, not just by local state.
        MainApplication.setUser(null);
        final BaseResp[] refused = new BaseResp[1];
        LoginActivity.login(phone, "reset66", new Handler(msg -> {
            refused[0] = (BaseResp) msg.obj;
            return false;
        }));
        waitFor(() -> refused[0] != null);
        assertEquals("密码错误", refused[0].getMsg());
        login(phone, "new777");
        assertFalse(log().contains("pwd=")); // the logged addresses carry no password
    }

    @Test
    public void agreementOpensInWebPage() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The agreement link passes its address to WebActivity in the url extra. The WebView
        // shadow then records the URL that was loaded, and the action bar title is checked as
        // well.
        click(reg, R.id.agree);
        Intent intent = shadowOf(reg).getNextStartedActivity();
        assertEquals(Urls.USER_AGREEMENT, intent.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("用户服务协议", web.getSupportActionBar().getTitle());
        assertEquals(Urls.USER_AGREEMENT, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsThePasswordAndEndsTheSession() throws Exception {
        // The session key is kept before logout so the server can be asked about it afterwards.
        login("13800000002", "654321");
        final String key = MainApplication.getUserBean().getKey();
        SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(act, R.id.btn_logout);
        // Logout asks for confirmation first, and clicking the dialog's OK button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        assertFalse(MainApplication.isLogin());
        // The default of "x" shows that the stored password is an empty string, not just absent.
        assertEquals("", PreferenceUtils.getPrefString(act, Contents.KEY_PWD, "x"));
        final BaseResp[] reply = new BaseResp[1];
        // A toast must appear before the old key is tried.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        ServerApi.getUserInfo(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                reply[0] = (BaseResp) msg.obj;
                return false;
            }
        }), key);
        waitFor(() -> reply[0] != null);
        // The server answers 401 for the old key, so logout also ended the session there.
        assertEquals(401, reply[0].getRet());
    }
}
