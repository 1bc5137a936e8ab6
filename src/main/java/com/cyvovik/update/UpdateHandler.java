/*
 * Turns version-check messages into actions on the thread whose looper it was bound to when
 * created. A SUCCESS message carrying a version with a download URL starts the update check with
 * the stored path and file name. A missing URL or a FAIL message is reported through the shared
 * callback.
 */
package com.cyvovik.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class UpdateHandler extends Handler{
	
	private Activity mActivity;
	
	public UpdateHandler(Activity activity) {
		super();
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == UpdateHttpUtil.SUCCESS) {
			VersionBean versionBean = (VersionBean) msg.obj;
			// A null version object is ignored without notifying the callback.
			if (versionBean != null) {

				if (!TextUtils.isEmpty(versionBean.getDownloadUrl())) {
					UpdateManage.getInstance().checkUpdate(mActivity,
														   versionBean.getVersionCode(),
														   versionBean.getVersionMsg(),
							versionBean.getDownloadUrl(),UpdateHttpUtil.ROOT_PATH  + UpdateHttpUtil.UPDATE_FILE_NAME,
						    versionBean.getForceUpVersionCode(), versionBean.getFileSize());
				} else {
					if (UpdateHttpUtil.mCallback != null) {
						UpdateHttpUtil.mCallback.onFail("UpdateHttpUtil.SUCCESS but download url is null");
					}
					
				}
			}

		} else if (msg.what == UpdateHttpUtil.FAIL) {
			if (UpdateHttpUtil.mCallback != null) {
				UpdateHttpUtil.mCallback.onFail("UpdateHttpUtil.FAIL");
			}

		}
	}
}
