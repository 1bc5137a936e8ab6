package com.cyvovik.apps.courier;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.cyvovik.apps.courier.activity.LoginActivity;

import server.CourierServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in the app under Robolectric, with the courier server stand-in on the port that the
 * courier.host setting of pom.xml names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    /**
     * This is static, so one server serves every test class in the JVM.
     */
    private static CourierServer server;
    /** All that the run prints, the server's log among it. */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // The tee goes in before the server starts so its log lines reach LOG. Autoflush and
            // UTF-8 keep Chinese text whole in log().
            System.setOut(new PrintStream(new TeeStream(System.out), true, "UTF-8"));
            try {
                // The port must match the host that the app is built to call.
                server = CourierServer.start(18931, "stubs/server/seed.json");
            } catch (java.net.BindException e) {
                // Already serving: started by an earlier sandbox of this run.
            }
        }
    }

    /** A new start of the app has nobody logged in. */
    @Before
    public void loggedOut() {
        // The user is static in MainApplication, so without this a login would carry over into the
        // next test.
        MainApplication.setUser(null);
    }

    /** All that the run printed so far, the server's log among it. */
    public static String log() throws Exception {
        return LOG.toString("UTF-8");
    }

    /** The last code that the server's SMS log sent to the phone. */
    public static String smsCode(String phone) throws Exception {
        // The last match wins, so a resent code replaces the earlier ones. This gives null when
        // the phone got none.
        Matcher m = Pattern.compile("\\[SMS\\] " + phone + " \\S+: (\\d+)").matcher(log());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Logs in through the app's login sequence. */
    public static void login(final String phone, String pwd) throws Exception {
        // new Handler() binds to the calling thread's looper, the main one, which waitFor then
        // runs.
        LoginActivity.login(phone, pwd, new Handler());
        waitFor(() -> MainApplication.isLogin() && phone.equals(MainApplication.getUserBean().getPhone()));
    }

    /** Runs the main looper until the app's background work makes the condition true. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        boolean ok = false;
        // This waits at most 1200 rounds of 25 ms, about 30 seconds. The condition is checked
        // before the first round, so one that is already true returns at once.
        for (int i = 0; i < 1200 && !(ok = done.call()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(ok);
    }

    /** The texts of the visible TextViews under a view, one a line: what the screen shows. */
    public static String texts(View v) {
        // Invisible or gone subtrees add nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Empty texts are skipped, so no blank lines appear.
            return t.length() > 0 ? t + "\n" : "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Writes go both to the console and to LOG. They are synchronized because server threads and
     * the test thread print at the same time.
     */
    private static class TeeStream extends java.io.OutputStream {
        private final PrintStream out;

        TeeStream(PrintStream out) {
            this.out = out;
        }

        @Override
        public synchronized void write(int b) {
            out.write(b);
            LOG.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            out.write(b, off, len);
            LOG.write(b, off, len);
        }
    }
}
