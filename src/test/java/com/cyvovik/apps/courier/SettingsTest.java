/*
 * Covers the settings area. Login turns push on and binds with the server, which shows up as log
 * lines. The isPush switch stops and restarts push. Push messages become notifications that open
 * the message record. The record screen follows a rule on going back to the welcome screen. The
 * tests also cover the recommend share intent, feedback validation and sending, and the about
 * screen's text. count() counts the bind line before and after an action, because the log keeps
 * everything the whole run printed, so totals left by earlier tests cannot be compared directly.
 */
package com.cyvovik.apps.courier;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import cn.seltelor.utils.PreferenceUtils;

import com.baidu.android.pushservice.PushManager;
import com.cyvovik.apps.courier.activity.AboutActivity;
import com.cyvovik.apps.courier.activity.FeedbackActivity;
import com.cyvovik.apps.courier.activity.PushMsgRecordActivity;
import com.cyvovik.apps.courier.activity.SettingsActivity;
import com.cyvovik.apps.courier.activity.WelcomeActivity;
import com.cyvovik.apps.courier.bean.UserBean;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.push.PushHandle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: push switch and receiver, message record, recommend, feedback, about. */
public class SettingsTest extends TestBase {
    /**
     * The log line the server prints for each bind request.
     */
    private static final String BIND = "/express-api/api/bindPushService -> 200";

    private final Application app = RuntimeEnvironment.getApplication();

    private static int count(String text, String part) {
        // With limit -1, trailing empty pieces are kept, so n matches give n + 1 pieces; "axbx"
        // split on "x" gives "a", "b" and "" (3 pieces, 2 matches). Pattern.quote makes "." and
        // "/" literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private List<Notification> notifications() {
        // The notifications the app has posted so far, in the order they were posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void loginAndPushSwitchStartBindAndStopPush() throws Exception {
        // The baseline is taken before login, because binds from earlier tests stay in the log.
        final int binds = count(log(), BIND);
        login("13800000003", "111111");
        assertTrue(PushManager.isPushEnabled(app));
        // Login must lead to at least one new bind request.
        waitFor(() -> count(log(), BIND) > binds);
        SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        act.findViewById(R.id.isPush).performClick();
        // The read falls back to true when nothing is stored, so false proves the switch wrote its
        // state.
        assertFalse(PreferenceUtils.getPrefBoolean(app, Contents.KEY_IS_PUSH, true));
        assertFalse(PushManager.isPushEnabled(app));
        // A message that arrives while push is off must not post a notification.
        PushManager.deliverMessage(app, "stopped");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
        final int rebinds = count(log(), BIND);
        // Switching push back on must bind again, which shows as another bind line after the
        // rebinds baseline.
        act.findViewById(R.id.isPush).performClick();
        assertTrue(PushManager.isPushEnabled(app));
        waitFor(() -> count(log(), BIND) > rebinds);
    }

    @Test
    public void pushMessagesAreNotifiedAndListedNewestFirst() throws Exception {
        // Starts push without logging in, so the delivered messages reach the app's receiver.
        PushHandle.startOrStopPush(app);
        PushManager.deliverMessage(app, "第一条");
        PushManager.deliverMessage(app, "第二条");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, notifications().size());
        // Index 1 is the later of the two messages.
        Notification n = notifications().get(1);
        assertEquals("第二条", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushMsgRecordActivity.class.getName(), open.getComponent().getClassName());
        // The extra is the string "true", not a boolean.
        assertEquals("true", open.getStringExtra("backToWelcomePage"));
        // Opens the record with the notification's own intent, just as tapping the notification
        // would.
        PushMsgRecordActivity act = Robolectric.buildActivity(PushMsgRecordActivity.class, open).setup().get();
        ListView list = (ListView) act.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        // The newest message is listed first; each item's text starts with the message followed by
        // a newline.
        assertTrue(list.getItemAtPosition(0).toString().startsWith("第二条\n"));
        assertTrue(list.getItemAtPosition(1).toString().startsWith("第一条\n"));
    }

    /**
     * finish() starts WelcomeActivity only when backToWelcomePage is "true" and
     * KEY_MAIN_PAGE_IS_ACTIVE has not been set to true.
     */
    @Test
    public void finishBacksToWelcomeOnlyFromAPushWhenMainIsGone() throws Exception {
        Intent push = new Intent(app, PushMsgRecordActivity.class).putExtra("backToWelcomePage", "true");
        PushMsgRecordActivity act = Robolectric.buildActivity(PushMsgRecordActivity.class, push).setup().get();
        act.finish();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Without the extra, finishing starts nothing.
        act = Robolectric.buildActivity(PushMsgRecordActivity.class).setup().get();
        act.finish();
        assertNull(shadowOf(act).getNextStartedActivity());
        // When the main page is marked active, even the push intent finishes without opening
        // Welcome.
        PreferenceUtils.setPrefBoolean(app, Contents.KEY_MAIN_PAGE_IS_ACTIVE, true);
        act = Robolectric.buildActivity(PushMsgRecordActivity.class, push).setup().get();
        act.finish();
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void recommendSharesTheDownloadText() throws Exception {
        // The user is set directly rather than through login, and the true name opens the shared
        // text.
        UserBean user = new UserBean();
        user.setId("99");
        user.setTruename("王五");
        MainApplication.setUser(user);
        SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        act.findViewById(R.id.tuijianhaoyou).performClick();
        Intent chooser = shadowOf(act).getNextStartedActivity();
        // The share goes through a chooser that wraps the ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("王五 推荐您使用 快递员，下载地址：" + act.getString(R.string.download_url_app),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackIsSentAndEmptyContentIsRefused() throws Exception {
        final FeedbackActivity act = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting with empty content is refused with a toast.
        act.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.content)).setText("设置页反馈");
        ((EditText) act.findViewById(R.id.contact)).setText("qq 12345");
        act.findViewById(R.id.submit).performClick();
        // After a successful send the activity finishes itself once the server call completes.
        waitFor(() -> act.isFinishing());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The server logs feedback as the content, then " / ", then the contact.
        assertTrue(log().contains("[feedback] 设置页反馈 / qq 12345"));
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        AboutActivity act = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Collects the texts of every visible TextView in the whole window.
        assertTrue(texts(act.getWindow().getDecorView()).contains("快递员\n版本 1.0\n"));
    }
}
