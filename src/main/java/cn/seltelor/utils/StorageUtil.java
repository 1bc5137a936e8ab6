/*
 * Reports whether external storage is mounted read-write; a read-only mount counts as unavailable.
 */
package cn.seltelor.utils;

import android.os.Environment;

public class StorageUtil {

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
