/*
 * Reads one string value from the application's manifest meta-data.
 */
package com.cyvovik.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtil {

	/**
	 * 获取<meta-data>元素值
	 */
	public static String getMetaData(Application app,String name) {
		String msg="";
		try {
		    ApplicationInfo appInfo = app.getPackageManager()
		    .getApplicationInfo(app.getPackageName(),
		    PackageManager.GET_META_DATA);
		    // Bundle.getString yields null for an absent key; "" is returned only when an
		    // exception is caught, e.g. when the app has no meta-data and metaData is null.
		    msg = appInfo.metaData.getString(name);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return msg ;
	}
 	
}
