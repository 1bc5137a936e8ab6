/*
 * Plays a list of image files as an animation. A background thread loads each existing file
 * through the app's image loader, posts the bitmap to a Handler that sets it on the ImageView, and
 * waits 300 ms before the next entry. A static flag allows one playback at a time, and a call made
 * while it is set is ignored. When the thread ends, normally or by exception, it clears the flag
 * and sends what 200 to the caller's handler if one was given.
 */
package com.cyvovik.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cyvovik.apps.courier.MainApplication;

import java.io.File;
import java.util.List;

/**
 * GIF图片播放
 *
 */
public class GifPicUtil {

	/**
	 * Set just before the thread starts and cleared in its finally block, so it covers the whole
	 * playback.
	 */
	private static boolean isPlaying = false;// 当前有gif正在播放
	private static Handler mHandler;

	/**
	 * GIF播放，在新线程中逐帧加载并显示，播放完毕后通过handler通知
	 * 
	 * @param handler
	 *            播放完后通知
	 * @param image
	 *            显示位置
	 * @param picFileList
	 *            本地gif路径列表
	 */
	public static final void play(final Handler handler,
			final ImageView image, final List<String> picFileList) {
		if (isPlaying) {
			System.out.println("isPlaying");
			return;
		}
		if (null == image) {
			System.out.println("image must not null");
			return;
		}
		if (null == picFileList) {
			System.out.println("picFileList must not null");
			return;
		}
		
		// Created on the calling thread, so that thread needs a Looper and frames are shown on it;
		// each accepted call replaces it.
		mHandler =  new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					Bitmap bm = (Bitmap) msg.obj;
					if (!bm.isRecycled()) {// 已回收的bitmap不显示
						image.setImageBitmap(bm);
					}
				}
				return false;
			}
		});
		
		isPlaying = true;
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					for (int i = 0; i < picFileList.size(); i++) {
						System.out.println("for one gif bengin");
						String filePath = picFileList.get(i);
						File file = new File(filePath);
						if (file.exists()) {
							System.out.println("filePath=" + filePath);
							Bitmap bitmap = MainApplication.getImageLoader()
									.loadImageSync("file://" + file.getAbsolutePath());
							if (bitmap != null) {
								Message msg = mHandler.obtainMessage(0, bitmap);
								msg.sendToTarget();
							}
						}
						// The wait applies to every entry, including missing files, so 10 paths
						// take about 3 s.
						Thread.sleep(300);
						System.out.println("for one gif end");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					isPlaying = false;
					if (handler != null) {
						handler.sendEmptyMessage(200);
					}
				}
			}
		}).start();
	}

}
