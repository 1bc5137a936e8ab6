/*
 * Tests the Mine tab and the screens it opens. These cover the user header and the rows that
 * change with the user's state, the order-receiving switch, the courier's comments, user info
 * editing, picking the service-centre point on the Baidu map, and applying to be a courier. Tests
 * log in a seeded account or register a fresh one through ServerApi, and open the tab with mine().
 * Afterwards they check both the UI and what the server returns through call(). main holds the one
 * MainActivity a test builds, and it is destroyed after each test.
 */
package com.cyvovik.apps.courier;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seltelor.utils.PreferenceUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.cyvovik.apps.courier.activity.ApplyCourierActivity;
import com.cyvovik.apps.courier.activity.MainActivity;
import com.cyvovik.apps.courier.activity.QueryCommentActivity;
import com.cyvovik.apps.courier.activity.SetPickPositionMapActivity;
import com.cyvovik.apps.courier.activity.SettingsActivity;
import com.cyvovik.apps.courier.activity.UserInfoActivity;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.api.Urls;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.bean.UserBean;
import com.cyvovik.apps.courier.bean.UserResp;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.fragment.MineFragment;
import com.cyvovik.update.HttpClientUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab: user and rows, receive switch, comments, user info, service point, courier application. */
public class MineTest extends TestBase {
    /**
     * Set only by mine(). It stays null in tests that never open the tab.
     */
    private ActivityController<MainActivity> main;

    /** The shared MineFragment may live in one MainActivity only. */
    @After
    public void closeMain() {
        if (main != null) {
            main.destroy();
        }
    }

    private View mine() {
        // Builds a new MainActivity on every call and switches to the Mine tab. frame() lets the
        // fragment transaction run before the view is read.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_mine).performClick();
        frame();
        return MineFragment.getInstance().getView();
    }

    private static void frame() {
        // Advances the main looper 100 ms so that posted work and layout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Object o, int... ids) {
        // Accepts an Activity, whose decor view is searched, or any View. The texts are joined by
        // single spaces, so three ids whose texts are A, 0 and 0 give "A 0 0".
        View v = o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
        String s = "";
        for (int id : ids) {
            s += (s.isEmpty() ? "" : " ") + ((TextView) v.findViewById(id)).getText();
        }
        return s;
    }

    /** Visibility of the courier-application row and the service-centre row (0 shown, 8 gone). */
    private static String rows(View v) {
        return v.findViewById(R.id.kuaidiyuanshenhe).getVisibility() + " " + v.findViewById(R.id.shezhifuwuzhongwuzuobiao).getVisibility();
    }

    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private static void click(Activity act, int id) {
        act.findViewById(id).performClick();
    }

    /** Clicks the button with the text (the android:onClick buttons have no id). */
    private static void click(Activity act, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, and the first match is clicked.
        // With no match, get(0) throws IndexOutOfBoundsException.
        act.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<Handler> request) throws Exception {
        final Object[] reply = new Object[1];
        request.accept(new Handler(msg -> {
            reply[0] = msg.obj;
            return false;
        }));
        waitFor(() -> reply[0] != null);
        return (T) reply[0];
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The service-centre point of the user. */
    private static String at(UserBean u) {
        // LatLng's toString lets two points be compared as text inside one assertion.
        return new LatLng(u.getService_latitude(), u.getService_longitude()).toString();
    }

    private static String key() {
        return MainApplication.getUserBean().getKey();
    }

    /** A new user of state -1, registered and logged in. */
    private static void newUser(String phone) throws Exception {
        // Each step waits for its reply before the next: register needs the issued code, and login
        // needs the account.
        call(h -> ServerApi.sendPhoneCode(h, phone, 0));
        String code = smsCode(phone);
        call(h -> ServerApi.register(h, phone, "pwd666", code, Contents.CHANNEL));
        login(phone, "pwd666");
    }

    @Test
    public void mineShowsTheUserAndItsRowsByState() throws Exception {
        // Before login, the header shows the placeholder name, zero counts, the default head
        // image, and both rows gone.
        View v = mine();
        ImageView head = (ImageView) v.findViewById(R.id.headimg);
        assertEquals("未登录 0 0", text(v, R.id.username, R.id.jifen, R.id.jijianshuo));
        assertEquals(R.drawable.ic_default, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals("8 8", rows(v));

        login("13800000001", "123456");
        UserBean user = MainApplication.getUserBean();
        // Pausing and resuming makes the fragment read MainApplication's user again. v is the same
        // view, so it updates in place.
        main.pause().resume();
        assertEquals("张三 认证快递员 120 " + user.getOrder_num(), text(v, R.id.username, R.id.level, R.id.jifen, R.id.jijianshuo));
        assertEquals("8 0", rows(v));
        // The head image loads separately, so the test waits until it is no longer the default.
        waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.ic_default);

        // With no true name and state 0, the name falls back to the username and the rows swap:
        // the application row shows and the service-centre row hides. An empty username then falls
        // back to the phone.
        user.setTruename(null);
        user.setState(0);
        main.pause().resume();
        assertEquals("courier01", text(v, R.id.username));
        assertEquals("0 8", rows(v));
        user.setUsername("");
        main.pause().resume();
        assertEquals("13800000001", text(v, R.id.username));

        ((Toolbar) v.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // The toolbar's settings action starts SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void receiveSwitchTellsTheServer() throws Exception {
        login("13800000001", "123456");
        CheckBox box = (CheckBox) mine().findViewById(R.id.isReceive);
        assertTrue(box.isChecked());
        // Unchecking tells the server. After its toast, the preference is false and the server
        // refuses a grab with 403.
        box.performClick();
        waitFor(() -> "已暂停接单".equals(toast()));
        assertFalse(PreferenceUtils.getPrefBoolean(main.get(), Contents.KEY_IS_RECEIVE, true));
        BaseResp grab = call(h -> ServerApi.grabOrder(h, key(), "20240428007"));
        assertEquals("403 您已设置暂停接单", grab.getRet() + " " + grab.getMsg());
        box.performClick();
        waitFor(() -> "已开启接单".equals(toast()));
        assertTrue(PreferenceUtils.getPrefBoolean(main.get(), Contents.KEY_IS_RECEIVE, false));
        grab = call(h -> ServerApi.grabOrder(h, key(), "20240428007")); // a finished order
        assertEquals("该订单已被抢", grab.getMsg());
    }

    @Test
    public void commentsOfTheCourier() throws Exception {
        login("13800000001", "123456");
        // The comment list fills from the server. frame() lets RecyclerView lay out its rows
        // before texts reads them.
        QueryCommentActivity act = start(QueryCommentActivity.class, null);
        RecyclerView list = (RecyclerView) act.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        frame();
        assertEquals("孙七:取件很及时，态度很好\n20240429006\n评价日期：2024-04-29 20:00:00\n"
                + "吴九:准时上门，服务不错\n20240428007\n评价日期：2024-04-28 18:30:00\n", texts(list));
    }

    @Test
    public void userInfoIsShownSavedAndRefreshed() throws Exception {
        // A fresh user, so saving does not alter the seeded account that the other tests log in
        // with.
        newUser("13966000061");
        UserInfoActivity act = start(UserInfoActivity.class, null);
        // courier01 already belongs to the seeded account, so the save is refused and the screen
        // stays open.
        type(act, R.id.username, "courier01");
        click(act, R.id.save);
        waitFor(() -> "用户名已被使用".equals(toast()));
        assertFalse(act.isFinishing());
        int[] ids = {R.id.username, R.id.qq, R.id.truename, R.id.intro, R.id.sex, R.id.age, R.id.job};
        // Seven values for seven fields are split on spaces, so no value may contain a space.
        String[] values = "w6user 12345 王五 新手 女 26 学生".split(" ");
        for (int i = 0; i < ids.length; i++) {
            type(act, ids[i], values[i]);
        }
        click(act, R.id.save);
        waitFor(act::isFinishing);
        // A new screen reads the user again and must show every saved field in order.
        act = start(UserInfoActivity.class, null);
        assertEquals(String.join(" ", values), text(act, ids)); // the refreshed user
    }

    @Test
    public void serviceCentrePointIsPickedAndSent() throws Exception {
        login("13800000001", "123456");
        // The row starts the map picker with ResultCode 1001.
        mine().findViewById(R.id.shezhifuwuzhongwuzuobiao).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(1001, intent.getIntExtra("ResultCode", 0));
        SetPickPositionMapActivity act = start(SetPickPositionMapActivity.class, intent);
        assertEquals("设置服务中心坐标", act.getSupportActionBar().getTitle());
        MapView view = (MapView) act.findViewById(R.id.mapView);
        BaiduMap map = view.getMap();
        // Reset empties the overlays, and finishing with no centre is refused at once.
        click(act, "重置");
        assertTrue(map.getOverlays().isEmpty());
        click(act, "完成");
        assertEquals("请先指定圆心", toast());

        // The tap handler reads the radius field, and it refuses 2.5 with a format toast.
        type(act, R.id.et_radius, "2.5");
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 60, 0)); // a tap
        assertEquals("半径格式错误", toast());
        type(act, R.id.et_radius, "2000");
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 60, 0)); // a tap
        // fromScreenLocation gives the point the tap maps to. Overlay 0 is its marker and overlay
        // 1 is the circle of radius 2000, both at that point.
        LatLng p = view.fromScreenLocation(100, 60);
        Circle circle = (Circle) map.getOverlays().get(1);
        assertEquals(p + " " + p + " 2000", ((Marker) map.getOverlays().get(0)).getPosition() + " " + circle.getCenter() + " " + circle.getRadius());
        // In mode 1001, finishing sends the point to the server. Both the server's user and the
        // locally held user then carry it.
        click(act, "完成");
        waitFor(act::isFinishing);
        UserBean server = ((UserResp) call(h -> ServerApi.getUserInfo(h, key()))).getUser();
        assertEquals(p + " " + p, at(server) + " " + at(MainApplication.getUserBean()));
        call(h -> ServerApi.setServiceCenterPoint(h, key(), 116.404, 39.915)); // the seed's, for other tests

        act = start(SetPickPositionMapActivity.class, new Intent().putExtra("title", "选择位置")); // no mode given
        ((MapView) act.findViewById(R.id.mapView)).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 60, 0));
        click(act, "完成");
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode()); // the point comes back
    }

    @Test
    public void applyForCourier() throws Exception {
        newUser("13966000062");
        ApplyCourierActivity act = start(ApplyCourierActivity.class, null);
        PreferenceUtils.setPrefString(act, Contents.KEY_Latitude, "34.75"); // the courier's position
        PreferenceUtils.setPrefString(act, Contents.KEY_Longitude, "113.66");
        RecyclerView list = (RecyclerView) act.findViewById(R.id.recyclerView);
        // Waits for the four list items, lets them lay out, and ticks the second item's checkbox.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        frame();
        list.getChildAt(1).findViewById(R.id.mCheckBox).performClick();
        type(act, R.id.name, "赵小六");
        type(act, R.id.company_address, "北京市海淀区");
        type(act, R.id.work_num, "YT0066");
        type(act, R.id.idcard, "110108199901010066");
        click(act, R.id.submit);
        // Submit stops at the first missing item, here the ID photo.
        assertEquals("请上传证件照片", toast());

        click(act, R.id.photo);
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/66");
        // The content resolver's shadow serves bytes for the picked URI, and receiveResult
        // delivers the pick as if the gallery answered.
        shadowOf(act.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("card-photo".getBytes()));
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> "证件照片已上传".equals(text(act, R.id.photo)));
        // The greedy (?s).* in front skips earlier matches, so the capture is the last filename
        // the server logged.
        String name = log().replaceAll("(?s).*base64DataToFile filename:(\\S+).*", "$1"); // the server's last upload
        assertEquals("card-photo", HttpClientUtil.simpleHttpGet(Urls.HOST + "upload/" + name));
        click(act, R.id.submit);
        // With the photo uploaded, submit now stops at the service point.
        assertEquals("请设置服务中心坐标", toast());

        click(act, R.id.service_point);
        Intent point = shadowOf(act).getNextStartedActivityForResult().intent;
        // The picker opens from the intent started for result. Its result intent carries latitude
        // and longitude extras.
        SetPickPositionMapActivity map = start(SetPickPositionMapActivity.class, point);
        MapView view = (MapView) map.findViewById(R.id.mapView);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 60, 0)); // a tap
        LatLng p = view.fromScreenLocation(100, 60);
        click(map, "完成");
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent back = shadowOf(map).getResultIntent();
        assertEquals(p.toString(), new LatLng(back.getDoubleExtra("latitude", 0), back.getDoubleExtra("longitude", 0)).toString());
        // Delivers the picker's result to the application screen as its activity result for the
        // point request.
        shadowOf(act).receiveResult(point, Activity.RESULT_OK, back);

        click(act, R.id.submit);
        waitFor(act::isFinishing);
        assertEquals("申请已提交，请等待审核", toast());
        UserBean u = ((UserResp) call(h -> ServerApi.getUserInfo(h, key()))).getUser();
        // The server records state 0, the entered true name and the picked point.
        assertEquals("0 赵小六 " + p, u.getState() + " " + u.getTruename() + " " + at(u));
    }
}
