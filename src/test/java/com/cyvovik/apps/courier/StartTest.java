/*
 * Checks startup. The Robolectric application is MainApplication. WelcomeActivity finishes by
 * itself after starting MainActivity. The default uncaught-exception handler is a
 * CrashHandlerException that writes a crash file under its mCrashPath directory. The launcher test
 * prints the texts of both screens to stdout, which TestBase also copies into its log.
 */
package com.cyvovik.apps.courier;

import android.content.Intent;

import cn.seltelor.exception.CrashHandlerException;

import com.cyvovik.apps.courier.activity.MainActivity;
import com.cyvovik.apps.courier.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: MainApplication, then the launcher, which opens the main tabs. */
public class StartTest extends TestBase {

    @Test
    public void launcherOpensMainTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        final ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        System.out.println("Launcher screen:\n" + texts(welcome.get().getWindow().getDecorView()));
        // Welcome finishes on its own after queued work has run, so waitFor keeps the main looper
        // running until it does.
        waitFor(() -> welcome.get().isFinishing());
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the very intent that Welcome started.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        System.out.println("Main screen:\n" + texts(main.get().getWindow().getDecorView()));
        main.destroy();
    }

    @Test
    public void crashIsWrittenUnderTheCrashPath() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandlerException);
        // The handler is called directly on the test thread, so no real crash takes place.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash for the log"));
        File[] logs = new File((String) ReflectionHelpers.getField(handler, "mCrashPath")).listFiles();
        // Reads the last file in the listing as UTF-8; its first line should be the exception's
        // toString.
        String last = new String(Files.readAllBytes(logs[logs.length - 1].toPath()), "UTF-8");
        assertTrue(last.startsWith("java.lang.IllegalStateException: crash for the log"));
    }
}
