package com.cyvovik.apps.courier;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.CourierServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in the app under Robolectric, with the courier server stand-in on the port that the
 * courier.host setting of pom.xml names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    private static CourierServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            try {
                server = CourierServer.start(18931, "stubs/server/seed.json");
            } catch (java.net.BindException e) {
                // Already serving: started by an earlier sandbox of this run.
            }
        }
    }

    /** Runs the main looper until the app's background work makes the condition true. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** The texts of the visible TextViews under a view, one a line: what the screen shows. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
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
}
