/*
 * Scans QR codes or barcodes from the camera preview and returns the decoded text to the caller as
 * the "result" extra with RESULT_OK. The camera is opened in onResume and released in onPause or
 * surfaceDestroyed. Preview starts once both a camera and a surface exist, whichever arrives
 * second. Frames arrive one at a time through a one-shot preview callback and are decoded on the
 * "scan-decode" HandlerThread. The outcome is posted back to the main thread, which finishes with
 * the result, reports an error, or re-arms the callback for the next frame.
 */
package com.melsanor.scancode;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.cyvovik.apps.courier.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melsanor.scancode.utils.Constant;
import com.melsanor.scancode.zxing.ScanListener;

/**
 * 扫一扫: camera preview frames are decoded on a background thread until a code is found.
 */
public class CommonScanActivity extends AppCompatActivity implements ScanListener, SurfaceHolder.Callback {
	private Camera mCamera;
	private SurfaceHolder mHolder;
	private boolean mHasSurface;
	/**
	 * Set in onResume from the opened camera's preview size.
	 */
	private int mWidth, mHeight;
	/**
	 * Hints are set once in onCreate, before any frame can arrive. After that the reader is used
	 * only from the decode thread.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();
	private final Handler mMainHandler = new Handler();
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;

	private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, Camera camera) {
			// The size is copied when the frame arrives, so the decode task does not read fields
			// that onResume may change later.
			final int width = mWidth, height = mHeight;
			mDecodeHandler.post(new Runnable() {
				@Override
				public void run() {
					decode(data, width, height);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		mHolder.addCallback(this);

		// The mode is a bit set that defaults to ALL_MODE. The QR bit adds QR_CODE and the barcode
		// bit adds nine one-dimensional formats; both can be set at once.
		int mode = getIntent().getIntExtra(Constant.REQUEST_SCAN_MODE, Constant.REQUEST_SCAN_MODE_ALL_MODE);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		if ((mode & Constant.REQUEST_SCAN_MODE_QRCODE_MODE) != 0) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		if ((mode & Constant.REQUEST_SCAN_MODE_BARCODE_MODE) != 0) {
			formats.add(BarcodeFormat.EAN_13);
			formats.add(BarcodeFormat.EAN_8);
			formats.add(BarcodeFormat.UPC_A);
			formats.add(BarcodeFormat.UPC_E);
			formats.add(BarcodeFormat.CODE_39);
			formats.add(BarcodeFormat.CODE_93);
			formats.add(BarcodeFormat.CODE_128);
			formats.add(BarcodeFormat.ITF);
			formats.add(BarcodeFormat.CODABAR);
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		mReader.setHints(hints);

		mDecodeThread = new HandlerThread("scan-decode");
		mDecodeThread.start();
		// The decode handler is bound to the background looper, so each posted decode runs off the
		// main thread.
		mDecodeHandler = new Handler(mDecodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open();
			// A null camera is turned into an exception so that it follows the same
			// release-and-report path. Because mCamera is null by then, scanError cancels and
			// finishes.
			if (mCamera == null) {
				throw new RuntimeException("没有可用的摄像头");
			}
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mWidth = size.width;
			mHeight = size.height;
		} catch (Exception e) {
			releaseCamera();
			scanError(e);
			return;
		}
		// The callback is armed before preview starts, so the first frame after startPreview is
		// delivered.
		mCamera.setOneShotPreviewCallback(mPreviewCallback);
		// Without a surface yet, surfaceCreated starts the preview later.
		if (mHasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// quit stops the looper and drops any decode tasks still queued.
		mDecodeThread.quit();
		super.onDestroy();
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			releaseCamera();
			scanError(e);
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// The callback is cleared first, so no frame is delivered to a camera that is being
			// released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			// A null value marks the camera as released. scanError and the posted result check it
			// to decide whether to stop or keep scanning.
			mCamera = null;
		}
	}

	/** Runs on the decode thread. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		Exception error = null;
		try {
			// Only the luminance plane at the start of the frame is read, over the full frame. For
			// example, a 640×480 preview uses the first 307,200 bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			// nothing in this frame
		} catch (Exception e) {
			error = e;
		} finally {
			// The reset runs in finally, so every frame starts with fresh reader state whether or
			// not a code was found.
			mReader.reset();
		}
		final Result r = result;
		final Exception err = error;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A result posted after a pause or finish is dropped, since the camera is released
				// or the screen is closing.
				if (isFinishing() || mCamera == null) {
					return;
				}
				if (r != null) {
					scanResult(r, new Bundle());
				} else if (err != null) {
					scanError(err);
				} else {
					// No code and no error means this frame was empty, so the next frame is
					// requested.
					mCamera.setOneShotPreviewCallback(mPreviewCallback);
				}
			}
		});
	}

	@Override
	public void scanResult(Result result, Bundle bundle) {
		Intent intent = new Intent();
		bundle.putString("result", result.getText());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void scanError(Exception e) {
		Toast.makeText(this, "扫描出错: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		// A null camera means opening or previewing failed, so the scan is cancelled. Otherwise
		// only one frame failed and scanning continues with the next one.
		if (mCamera == null) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			mCamera.setOneShotPreviewCallback(mPreviewCallback);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag records the surface so onResume can start preview immediately if the surface
		// already exists.
		mHasSurface = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		// The camera is released with the surface because preview cannot continue without a
		// display.
		releaseCamera();
	}
}
