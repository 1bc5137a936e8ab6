/*
 * Starts an update check by storing the download directory, file name and callback in static
 * fields, then fetching the version document on a background thread. The response is parsed as XML
 * or JSON and sent to an UpdateHandler as a SUCCESS message. Empty responses and exceptions reach
 * onFail through the same handler. Because this state is static, each new check replaces the
 * settings used by earlier ones.
 */
package com.cyvovik.update;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateHttpUtil {
	protected static final int SUCCESS = 200;
	protected static final int FAIL = 400;
	
	protected static String ROOT_PATH;
	protected static String UPDATE_FILE_NAME;
	
	protected static Callback mCallback;
	
	/**
	 * A single-thread executor runs checks one at a time in submission order.
	 */
	private static ExecutorService service = Executors.newSingleThreadExecutor();
	
	public static void checkNewVersion(final Activity activity, final String url, final boolean isXml, String rootPath, String updateFileName,
									   Callback callback){
		
		if(!TextUtils.isEmpty(rootPath)) {
			ROOT_PATH = rootPath;
		}else {
			// The default path ends with a separator so the file name can be appended directly.
			ROOT_PATH = activity.getFilesDir().toString() + File.separator;
		}
		
		if(!TextUtils.isEmpty(updateFileName)) {
			UPDATE_FILE_NAME = updateFileName;
		}else {
			UPDATE_FILE_NAME = "com.cyvovik.update.apk";
		}
		
		
		mCallback = callback;
		if(mCallback!=null){
			mCallback.onStart();
		}
		
		// Created on the calling thread, so its callbacks run there.
		final UpdateHandler handler = new UpdateHandler(activity);
		service.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					final String result = HttpClientUtil.simpleHttpGet(url);
					
					System.out.println("checkNewVersion onSuccess result:" + result);
					
					// An empty result also covers the null returned on request failure.
					if(!TextUtils.isEmpty(result)){
						VersionBean versionBean = null;
						if(isXml){
							versionBean = VersionObject.parseObjFromXml(result);
						}else{
							versionBean = VersionObject.parseObjFromJson(result);
						}
						
						final Message msg = Message.obtain(handler, SUCCESS, versionBean);
						msg.sendToTarget();
					}else{
						if(mCallback!=null){
							handler.post(new Runnable() {
								public void run() {
									mCallback.onFail("result is null:" + result);
								}
							});
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
					
					if(mCallback!=null){
						handler.post(new Runnable() {
							public void run() {
								mCallback.onFail(e.toString());
							}
						});
					}
				}
			}
		});
		
		
		
	}
	public interface Callback {
		public void onStart();
		
		public void onSuccess(String result, boolean isSuccess);
		
		public void onFail(String errorMsg);
	}
}
