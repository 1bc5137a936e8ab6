package com.cyvovik.apps.courier;

import android.content.Intent;

import com.cyvovik.apps.courier.activity.MainActivity;
import com.cyvovik.apps.courier.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        waitFor(() -> welcome.get().isFinishing());
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        System.out.println("Main screen:\n" + texts(main.get().getWindow().getDecorView()));
        main.destroy();
    }
}
