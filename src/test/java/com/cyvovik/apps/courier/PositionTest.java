/*
 * Checks position reporting. MainApplication registers for GPS updates when the app starts, and
 * each fix is saved to preferences as strings. A fix is sent to the server only when a user is
 * logged in and a full update interval has passed, and the server's reply is read from the app's
 * mResp field. fix() builds a GPS Location, feeds it through the shadow LocationManager and runs
 * the main looper so the app's listener receives it.
 */
package com.cyvovik.apps.courier;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import cn.seltelor.utils.PreferenceUtils;

import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.common.Contents;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Position reporting: from the app's start, each fix is saved, and reported for a logged-in user. */
public class PositionTest extends TestBase {

    private static void fix(LocationManager lm, double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // Setting the elapsed realtime together with the wall time makes the fix current.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fixesAreSavedAndReportedForALoggedInUser() throws Exception {
        final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The app registers itself at startup, before any test code runs, and asks for an update
        // interval of 120000 ms, which is two minutes.
        assertEquals(120000, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        fix(lm, 39.91, 116.41);
        assertEquals("39.91", PreferenceUtils.getPrefString(app, Contents.KEY_Latitude, ""));
        assertEquals("116.41", PreferenceUtils.getPrefString(app, Contents.KEY_Longitude, ""));
        login("13800000002", "654321");
        // Logging in alone sends no report, so mResp stays null until a later fix arrives.
        assertNull(ReflectionHelpers.getField(app, "mResp"));

        // Moves the clock ahead by one full interval before the next fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        fix(lm, 39.92, 116.42);
        assertEquals("39.92", PreferenceUtils.getPrefString(app, Contents.KEY_Latitude, ""));
        waitFor(() -> ReflectionHelpers.getField(app, "mResp") != null);
        BaseResp reply = ReflectionHelpers.getField(app, "mResp");
        assertEquals(200, reply.getRet());
        assertEquals("位置已上报", reply.getMsg());
    }
}
