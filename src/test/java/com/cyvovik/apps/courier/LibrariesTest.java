/*
 * Exercises the helper libraries the courier app uses against the same server as the other tests.
 * They are the update check and install, base64 file upload, list download, frame-by-frame image
 * playback, the auto-scrolling gallery, sharing, and the masking and rounding utilities. Library
 * callbacks and Handler messages are written into one list as short strings. Each test can then
 * wait on the list's size and compare the whole sequence in a single assertion.
 */
package com.cyvovik.apps.courier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.seltelor.utils.MD5;
import cn.seltelor.widget.AutoScrollGallery;

import com.cyvovik.apps.courier.activity.AboutActivity;
import com.cyvovik.apps.courier.activity.RegisterActivity;
import com.cyvovik.apps.courier.api.Urls;
import com.cyvovik.customdialoglib.utility.DecimalUtil;
import com.cyvovik.update.HttpClientUtil;
import com.cyvovik.update.UpdateHttpUtil;
import com.cyvovik.uploadfilebybase64.UploadResultBean;
import com.cyvovik.uploadfilebybase64.client.ClientUplaod;
import com.cyvovik.utils.ConvertUtil;
import com.cyvovik.utils.DownloadUtil;
import com.cyvovik.utils.GifPicUtil;
import com.cyvovik.utils.ShareUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The libraries: update check, base64 upload, list download, frame player, auto-scrolling gallery, share, plain rules. */
public class LibrariesTest extends TestBase {

    /**
     * Event log in arrival order, filled by callback(), recorder() and the overridden ImageView.
     * JUnit builds a new test instance per test, so each test starts with it empty.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * A live, set-up activity that serves as the Context, the owner of dialogs and the starter of
     * intents.
     */
    private AboutActivity activity() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /**
     * Turns each update callback into one entry: "start", the result text plus the isSuccess flag,
     * or "fail". The log therefore shows which callbacks ran and in what order.
     */
    private UpdateHttpUtil.Callback callback() {
        return new UpdateHttpUtil.Callback() {
            public void onStart() {
                heard.add("start");
            }

            public void onSuccess(String result, boolean isSuccess) {
                heard.add(result + " " + isSuccess);
            }

            public void onFail(String errorMsg) {
                heard.add("fail");
            }
        };
    }

    /** A handler that writes down "what obj" of each message. */
    private Handler recorder() {
        // heard.add returns true, so the callback reports each message as handled and
        // Handler.handleMessage is not called.
        return new Handler(msg -> heard.add(msg.what + " " + msg.obj));
    }

    /**
     * Writes the text as UTF-8 and returns the file. An empty string gives a zero-length file,
     * which the upload rejection test needs.
     */
    private static File file(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    @Test
    public void updateShowsTheNewVersionDownloadsAndInstallsIt() throws Exception {
        AboutActivity act = activity();
        // The callback is expected to get start and then the new-version text with true, after
        // which the offer dialog is showing.
        UpdateHttpUtil.checkNewVersion(act, Urls.version_android, true, null, null, callback());
        waitFor(() -> heard.size() == 2);
        assertEquals("[start, 发现新版本 true]", heard.toString());
        // The offer dialog shows the new version and its notes. Accepting it closes that dialog
        // and opens a progress dialog titled for the update.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2.0\n修复已知问题", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(ask.isShowing());
        assertEquals("更新进度", shadowOf(progress).getTitle());
        // The progress dialog closes itself when the download ends at 100. An ACTION_VIEW intent
        // with the APK mime type is then started.
        waitFor(() -> !progress.isShowing());
        assertEquals(100, ((ProgressBar) shadowOf(progress).getView()).getProgress());
        Intent install = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The APK lands in the app's files dir and opens as a zip with a manifest entry, so the
        // download was complete.
        assertEquals(new File(act.getFilesDir(), "com.cyvovik.update.apk"), apk);
        assertNotNull(new ZipFile(apk).getEntry("AndroidManifest.xml"));
    }

    @Test
    public void updateSaysLatestForTheInstalledVersionAndFailsWithoutAVersionFile() throws Exception {
        AboutActivity act = activity();
        // the device already runs the server's version 2
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).versionCode = 2;
        // With the installed versionCode equal to the server's, the check reports the
        // latest-version text with false and shows no dialog.
        UpdateHttpUtil.checkNewVersion(act, Urls.HOST + "version_android_courier.json", false, null, null, callback());
        waitFor(() -> heard.size() == 2);
        assertEquals("[start, 已是最新版本 false]", heard.toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A version file the server does not have ends in onFail after onStart, so entries 2 and 3
        // are start and fail.
        UpdateHttpUtil.checkNewVersion(act, Urls.HOST + "version_none.xml", true, null, null, callback());
        waitFor(() -> heard.size() == 4);
        assertEquals("[start, fail]", heard.subList(2, 4).toString());
    }

    @Test
    public void uploadKeepsTheFileOnTheServer() throws Exception {
        File doc = file(activity().getFilesDir(), "receipt.doc", "签收单 20240501001");
        // One UploadResultBean comes back per file, in order. This one carries 200, the local
        // path, and a server name that keeps the .doc extension.
        List<UploadResultBean> r = ClientUplaod.upload(Urls.upload, Arrays.asList(doc));
        assertEquals(1, r.size());
        assertEquals(200, r.get(0).getRet());
        assertEquals(doc.getAbsolutePath(), r.get(0).getLocalFilePath());
        assertTrue(r.get(0).getRemoteFileName().endsWith(".doc"));
        // Fetching the stored name returns the exact UTF-8 text, so the base64 round trip keeps
        // multi-byte characters.
        assertEquals("签收单 20240501001", HttpClientUtil.simpleHttpGet(Urls.HOST + "upload/" + r.get(0).getRemoteFileName()));
    }

    @Test
    public void uploadRejectsMissingEmptyAndForbiddenFiles() throws Exception {
        File dir = activity().getFilesDir();
        // A file that does not exist, a zero-length file and a .sh file, in that order. Each gets
        // its own code in the same order, so one bad file does not stop the rest.
        List<File> files = Arrays.asList(new File(dir, "none.png"), file(dir, "empty.png", ""), file(dir, "run.sh", "ls"));
        List<Integer> rets = new ArrayList<>();
        for (UploadResultBean r : ClientUplaod.upload(Urls.upload, files)) {
            rets.add(r.getRet());
        }
        assertEquals(Arrays.asList(450, 451, 400), rets);
    }

    @Test
    public void downloadFetchesEachUrlIntoTheFolder() throws Exception {
        AboutActivity act = activity();
        String a = Urls.HOST + "img/dl-a.png", b = Urls.HOST + "img/dl-b.png";
        // a folder with a device-like short path: xUtils 3 names its download lock by a hash that gives paths of
        // over ~170 characters (Robolectric's data dir) one name, so two downloads there fail with "download exists"
        File dir = Files.createTempDirectory("dl").toFile();
        // download shows its progress dialog at once and sends one message per URL to the
        // recorder. On success that message is what 200 with the URL as obj.
        DownloadUtil.getInstance().download(recorder(), act, Arrays.asList(a, b), dir.getPath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.download_progress_bar));
        waitFor(() -> heard.size() == 2);
        // The messages may arrive in either order, hence containsAll. Each saved file is named by
        // the MD5 of its URL plus .png.
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("200 " + a, "200 " + b)));
        assertTrue(new File(dir, MD5.Md5(a) + ".png").length() > 0);
        assertTrue(new File(dir, MD5.Md5(b) + ".png").length() > 0);
        // The dialog's cancel button closes it.
        dialog.findViewById(R.id.download_progress_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadReportsSavedAndFailedUrls() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        String saved = Urls.HOST + "img/saved.png", none = Urls.HOST + "none.png";
        // A file already named like saved's target makes the download skip it. It is still
        // reported 200, and the server log shows no GET for it, while the missing URL reports 500.
        file(dir, MD5.Md5(saved) + ".png", "png");
        DownloadUtil.getInstance().download(recorder(), activity(), Arrays.asList(saved, none), dir.getPath());
        waitFor(() -> heard.size() == 2);
        assertEquals("[200 " + saved + ", 500 " + none + "]", heard.toString());
        assertFalse(log().contains("GET /express-api/img/saved.png"));
    }

    @Test
    public void gifPlaysTheFramesOnceAndTellsWhenDone() throws Exception {
        AboutActivity act = activity();
        List<String> files = new ArrayList<>();
        // Two blank PNG frames, 40 and 60 px wide, so the recorded widths show which frame was
        // drawn and in what order.
        for (int w : new int[] {40, 60}) {
            File f = new File(act.getFilesDir(), "frame" + w + ".png");
            ImageIO.write(new BufferedImage(w, 20, BufferedImage.TYPE_INT_RGB), "png", f);
            files.add(f.getPath());
        }
        // Overriding setImageBitmap records each frame as it reaches the view.
        ImageView view = new ImageView(act) {
            @Override
            public void setImageBitmap(Bitmap bm) {
                heard.add("frame " + bm.getWidth());
                super.setImageBitmap(bm);
            }
        };
        Handler done = recorder();
        GifPicUtil.play(done, view, files);
        GifPicUtil.play(done, view, files); // while the first plays: ignored
        // The done handler gets what 200 with a null obj after the last frame.
        waitFor(() -> heard.contains("200 null"));
        // Sleeping and idling after done would surface any extra frame or a second run from the
        // ignored call. The exact list then proves exactly one pass.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[frame 40, frame 60, 200 null]", heard.toString());
    }

    @Test
    public void galleryShowsEachPictureAndMovesOn() throws Exception {
        AboutActivity act = activity();
        final AutoScrollGallery gallery = new AutoScrollGallery(act);
        act.setContentView(gallery, new ViewGroup.LayoutParams(1200, 200)); // room for the three 320 px pictures
        gallery.setData(Arrays.asList(Urls.HOST + "img/g1.png", Urls.HOST + "img/g2.png", Urls.HOST + "img/g3.png"));
        gallery.refresh();
        // Each poll advances the main looper 20 ms so that image loads delivered there get
        // applied. Polling stops once all three children hold a BitmapDrawable.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            int shown = 0;
            for (int i = 0; i < gallery.getChildCount(); i++) {
                shown += ((ImageView) gallery.getChildAt(i)).getDrawable() instanceof BitmapDrawable ? 1 : 0;
            }
            return shown == 3;
        });
        // The server log shows a 200 GET for each picture.
        for (int i = 1; i <= 3; i++) {
            assertTrue(log().contains("GET /express-api/img/g" + i + ".png -> 200"));
        }
        assertEquals(0, gallery.getSelectedItemPosition());
        waitFor(() -> gallery.getSelectedItemPosition() == 1); // after 3 s
        ViewGroup parent = (ViewGroup) gallery.getParent();
        parent.removeView(gallery); // its screen closes: no more ticks
        // Waits 3.5 s of real time, longer than one 3 s tick, to show that detaching stopped the
        // scrolling.
        long end = System.currentTimeMillis() + 3500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, gallery.getSelectedItemPosition());
        parent.addView(gallery); // shown again: it moves on from where it was
        waitFor(() -> gallery.getSelectedItemPosition() == 2);
    }

    @Test
    public void shareGivesTheUserTheServersScore() throws Exception {
        String phone = "13700001010";
        // Registers a fresh user through the register screen, so the score starts at zero.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.phone)).setText(phone);
        reg.findViewById(R.id.getcode).performClick();
        waitFor(() -> smsCode(phone) != null);
        ((EditText) reg.findViewById(R.id.code)).setText(smsCode(phone));
        ((EditText) reg.findViewById(R.id.pwd)).setText("share10");
        ((EditText) reg.findViewById(R.id.pwd_confirm)).setText("share10");
        reg.findViewById(R.id.reg).performClick();
        waitFor(() -> reg.isFinishing());
        login(phone, "share10");
        assertEquals(0, MainApplication.getUserBean().getScore());
        // After sharing, the server credits 10 points, and the held user's score is polled until
        // it shows them.
        ShareUtil.shareToFriend(activity(), null);
        waitFor(() -> MainApplication.getUserBean().getScore() == 10);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void masksAndHalfUpRounding() {
        // An 11-digit phone keeps its first three and last four digits, and the middle four become
        // stars.
        assertEquals("138****5678", ConvertUtil.convertPhone("13812345678"));
        assertEquals("*三", ConvertUtil.convertName("张三"));
        // Half-up at two places turns 0.125 into 0.13, and a blank string gives 0.
        assertEquals(0.13, DecimalUtil.getDouble(0.125, 2), 0);
        assertEquals(0.13f, DecimalUtil.getFloat("0.125", 2), 0);
        assertEquals(0f, DecimalUtil.getFloat(" ", 2), 0);
        // A 5-digit number keeps its first three digits and still gets four stars.
        assertEquals("100****", ConvertUtil.convertPhone("10086"));
        // Both expect the decimal halfway to round up. The rounding must therefore work on the
        // decimal digits, not on the binary double.
        assertEquals(1.01, DecimalUtil.getDouble("1.005", 2), 0); // halfway, stored as 1.00499...
        assertEquals(2.68f, DecimalUtil.getFloat("2.675", 2), 0); // halfway, stored as 2.67499...
    }
}
