/*
 * Reads the app's own version code and starts the system installer for an APK at a given path.
 */
package com.cyvovik.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class PackageUtils {

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Any lookup failure is reported as -1 instead of being thrown.
			return -1;
		}
	}

	public static boolean installNormal(Context context, String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			// A missing file returns false without starting anything.
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
