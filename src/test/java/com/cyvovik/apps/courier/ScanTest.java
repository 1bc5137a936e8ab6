/*
 * Drives CommonScanActivity's decoding without a real camera. frame() draws a ZXing-encoded code
 * into a made-up NV21 preview frame. show() hands that frame to the shadow camera's preview
 * callback, then runs the decode thread and the main looper in turns. The tests check that a
 * decoded text comes back through the "result" extra with RESULT_OK and that the activity
 * finishes. They also check that in mode 256 a QR code is ignored while a Code 128 barcode is
 * read. The camera and the decode thread are read from private fields by name, so renaming those
 * fields breaks these helpers.
 */
package com.cyvovik.apps.courier;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melsanor.scancode.CommonScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scanner: camera preview frames decoded in the formats the ScanMode extra names. */
public class ScanTest extends TestBase {

    private static CommonScanActivity scanner(int mode) {
        return Robolectric.buildActivity(CommonScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonScanActivity.class).putExtra("ScanMode", mode)).setup().get();
    }

    /** A 640x480 NV21 preview frame showing the code. */
    private static byte[] frame(BitMatrix code) {
        int w = 640, h = 480;
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution:
        // 640*480 + 640*480/2 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Luma 235 is white in the video range; 128 in both chroma channels means no colour.
        Arrays.fill(nv21, 0, w * h, (byte) 235);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        // Centres the code in the frame; a 300x300 QR gives x0 = 170 and y0 = 90.
        int x0 = (w - code.getWidth()) / 2, y0 = (h - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y))
                    nv21[(y0 + y) * w + x0 + x] = 16;
        return nv21;
    }

    /** Hands the frame to the camera's preview callback and lets the decode thread and the main looper run. */
    private static void show(CommonScanActivity act, byte[] frame) {
        Camera camera = ReflectionHelpers.getField(act, "mCamera");
        shadowOf(camera).invokePreviewCallback(frame);
        HandlerThread decode = ReflectionHelpers.getField(act, "mDecodeThread");
        // Five rounds give the frame time to travel from the preview callback to the decode thread
        // and the result back to the main thread, with room for follow-up messages on either side.
        for (int i = 0; i < 5; i++) {
            shadowOf(decode.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void qrCodeIsReturnedToTheCaller() throws Exception {
        CommonScanActivity act = scanner(768);
        show(act, frame(new QRCodeWriter().encode("SF1234567890", BarcodeFormat.QR_CODE, 300, 300)));
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("SF1234567890", shadowOf(act).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void barCodeModeReadsOnlyBarCodes() throws Exception {
        CommonScanActivity act = scanner(256);
        show(act, frame(new QRCodeWriter().encode("SF1234567890", BarcodeFormat.QR_CODE, 300, 300)));
        // The activity keeps running after the QR frame, so the same instance can take the barcode
        // frame next.
        assertFalse(act.isFinishing());
        show(act, frame(new Code128Writer().encode("YT9876543210", BarcodeFormat.CODE_128, 500, 200)));
        assertEquals("YT9876543210", shadowOf(act).getResultIntent().getStringExtra("result"));
    }
}
