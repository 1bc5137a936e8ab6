/*
 * Exercises the order screens of the courier app under Robolectric, against the test server that
 * TestBase starts. The home test loads two banner images, opens the scanner from the banner and
 * checks that each shortcut sends the right queryType and title. The list tests scroll through
 * paged lists, grab and then pick up one order, see a refused request and open the customer's
 * place. The last test checks the biking route on the map. The list, row and picture helpers build
 * a list screen with the shortcut extras, find a rendered row by its order-id text and tell
 * whether an ImageView holds a loaded Glide bitmap. Tests that need a user call login first,
 * because TestBase clears the user before each test.
 */
package com.cyvovik.apps.courier;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltelor.utils.PreferenceUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cyvovik.apps.courier.activity.CustomerLocationActivity;
import com.cyvovik.apps.courier.activity.LoginActivity;
import com.cyvovik.apps.courier.activity.MainActivity;
import com.cyvovik.apps.courier.activity.QueryOrderActivity;
import com.cyvovik.apps.courier.common.Contents;
import com.melsanor.scancode.CommonScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders: the home banner and shortcuts, the order lists, their pages, grab and pickup, the customer's route. */
@Config(qualifiers = "h2000dp")
public class OrdersTest extends TestBase {

    /** The list screen of one queryType, as the home shortcuts open it. */
    private static QueryOrderActivity list(int type, String title) {
        // These extras match what the home shortcuts put on their intents, which
        // homeFillsBannerAndOpensScannerAndLists checks.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QueryOrderActivity.class)
                .putExtra("queryType", type).putExtra("titleName", title);
        // setup() drives the activity through create, start and resume to a visible window; rows
        // loaded from the server still arrive later, so callers use waitFor.
        return Robolectric.buildActivity(QueryOrderActivity.class, i).setup().get();
    }

    /** The row that shows this order id, or null (the tall screen shows the whole first page). */
    private static View row(QueryOrderActivity act, String id) {
        // Only rows attached as children are searched, so an order that is scrolled off screen or
        // not yet loaded also gives null.
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.recyclerView);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // texts() ends each TextView's text with a newline, so the id must end a text: for
            // example "2024050101\n" does not match inside "20240501016\n".
            if (texts(rv.getChildAt(i)).contains(id + "\n")) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the image view shows a picture that Glide loaded (at the end of its cross-fade). */
    private static boolean picture(ImageView v) {
        Drawable d = v.getDrawable();
        // Glide's cross-fade wraps the old and the new image in a TransitionDrawable; layer 1 is
        // the incoming image.
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        // A placeholder or an empty view gives false, so a waitFor on this keeps looping until the
        // load has finished.
        return d instanceof GlideBitmapDrawable;
    }

    @Test
    public void homeFillsBannerAndOpensScannerAndLists() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity act = c.get();
        final BGABanner banner = (BGABanner) act.findViewById(R.id.banner_main_accordion);
        // Both banner pages must exist and both must have finished loading, not just be laid out.
        waitFor(() -> banner.getItemCount() == 2 && picture(banner.getItemImageView(0)) && picture(banner.getItemImageView(1)));
        // The request line is in the log because TestBase copies everything printed to stdout into
        // the log.
        assertTrue(log().contains("GET /express-api/img/ad2.png -> 200"));
        // Clicking whichever page is current must start the scanner for a result, not as a plain
        // activity.
        banner.getItemView(banner.getCurrentItem()).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(CommonScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(768, scan.intent.getIntExtra("ScanMode", 0));
        assertEquals(100, scan.requestCode);

        // Nobody is logged in at this point, so the shortcut goes to LoginActivity instead of the
        // list.
        act.findViewById(R.id.daiqiangdan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        login("13800000001", "123456");
        // The four shortcuts map in order to queryType 1 to 4 (i + 1), with these titles.
        int[] ids = {R.id.daiqiangdan, R.id.daiqujian, R.id.zhengzaiqujian, R.id.jiedanjilu};
        String[] titles = {"待抢单", "待取件", "正在取件", "接单记录"};
        for (int i = 0; i < 4; i++) {
            act.findViewById(ids[i]).performClick();
            Intent next = shadowOf(act).getNextStartedActivity();
            assertEquals(QueryOrderActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i + 1, next.getIntExtra("queryType", 0));
            assertEquals(titles[i], next.getStringExtra("titleName"));
        }
        c.destroy();
    }

    /**
     * The h470dp override makes the window too short for every row. The 16 orders come in two
     * server pages of 10, so the second page is reached only by scrolling.
     */
    @Test
    @Config(qualifiers = "h470dp")
    public void scrollingReachesEveryPageAndGrabAndPickupMoveTheOrderOn() throws Exception {
        login("13800000001", "123456");
        final QueryOrderActivity waiting = list(1, "待抢单");
        // The title comes from the titleName extra.
        assertEquals("待抢单", waiting.getSupportActionBar().getTitle());
        final RecyclerView rv = (RecyclerView) waiting.findViewById(R.id.recyclerView);
        // The set records every row id ever bound, so rows seen again on later passes are not
        // counted twice.
        final Set<String> seen = new HashSet<>();
        waitFor(() -> {
            // Lets layout, and any loading that the scroll started, run before the children are
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int i = 0; i < rv.getChildCount(); i++) {
                seen.add(((TextView) rv.getChildAt(i).findViewById(R.id.dingdangbianhao)).getText().toString());
            }
            if (seen.size() == 16) { // the server's pages of 10: all waiting orders of seed.json
                return true;
            }
            // Scrolling by less than a row height means no row can pass by between two reads.
            rv.scrollBy(0, 100); // less than a row
            return false;
        });
        // As the 16th waiting order it belongs to the second page, which holds orders 11 to 16.
        final String id = "20240501016"; // the last row, of the second page
        // In a waiting row, the image button grabs the order.
        row(waiting, id).findViewById(R.id.mImageView).performClick();
        // Both conditions must hold: the success toast is shown and the order has left the waiting
        // list.
        waitFor(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()) && row(waiting, id) == null);

        // queryType 2 lists this user's orders that wait for pickup, and the grabbed order should
        // appear there.
        final QueryOrderActivity mine = list(2, "待取件");
        waitFor(() -> row(mine, id) != null);
        row(mine, id).findViewById(R.id.mImageView).performClick();
        // Tapping the row's button again starts pickup, which removes the order from this list
        // too.
        waitFor(() -> "开始取件".equals(ShadowToast.getTextOfLatestToast()) && row(mine, id) == null);
    }

    @Test
    public void listShowsTheServersRefusal() throws Exception {
        login("13800000001", "123456");
        // A wrong session key makes the server refuse the list request.
        MainApplication.getUserBean().setKey("expired");
        final QueryOrderActivity act = list(2, "待取件");
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the adapter stays empty instead of keeping or inventing rows.
        assertEquals(0, ((RecyclerView) act.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void rowTapOpensTheCustomersPlace() throws Exception {
        login("13800000001", "123456");
        final QueryOrderActivity done = list(4, "接单记录");
        waitFor(() -> row(done, "20240429006") != null);
        // Tapping the row itself, not its image button, opens the customer's place.
        row(done, "20240429006").performClick();
        Intent next = shadowOf(done).getNextStartedActivity();
        assertEquals(CustomerLocationActivity.class.getName(), next.getComponent().getClassName());
        // The coordinates of this order come from the server's seed data; the 1e-9 delta compares
        // doubles.
        assertEquals(39.937, next.getDoubleExtra("mLatitude", 0), 1e-9);
        assertEquals(116.455, next.getDoubleExtra("mLongitude", 0), 1e-9);
    }

    @Test
    public void customerPlaceShowsTheBikingRoute() throws Exception {
        // The courier's own position is read from preferences stored as strings, and it is the
        // start of the route.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), Contents.KEY_Latitude, "39.9");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), Contents.KEY_Longitude, "116.4");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CustomerLocationActivity.class)
                .putExtra("mLatitude", 39.94).putExtra("mLongitude", 116.46);
        CustomerLocationActivity act = Robolectric.buildActivity(CustomerLocationActivity.class, i).setup().get();
        final BaiduMap map = ((MapView) act.findViewById(R.id.mapView)).getMap();
        // Three overlays come in this order: start marker, end marker, route polyline.
        waitFor(() -> map.getOverlays().size() == 3);
        Marker st = (Marker) map.getOverlays().get(0), en = (Marker) map.getOverlays().get(1);
        assertEquals(R.drawable.icon_st, st.getIcon().getResId());
        assertEquals("LatLng(39.9, 116.4)", st.getPosition().toString());
        assertEquals(R.drawable.icon_en, en.getIcon().getResId());
        assertEquals("LatLng(39.94, 116.46)", en.getPosition().toString());
        Polyline line = (Polyline) map.getOverlays().get(2);
        // The polyline must begin at the start marker and end at the destination marker.
        assertEquals(st.getPosition(), line.getPoints().get(0));
        assertEquals(en.getPosition(), line.getPoints().get(line.getPoints().size() - 1));
        // The map is centred on the midpoint: (39.9 + 39.94) / 2 = 39.92 and (116.4 + 116.46) / 2
        // = 116.43.
        LatLng center = map.getMapStatus().target;
        assertEquals(39.92, center.latitude, 1e-9);
        assertEquals(116.43, center.longitude, 1e-9);
    }
}
