/*
 * Builds a VersionBean from a version-check response given either as JSON or as tagged text. The
 * JSON parser falls back to -1 or an empty string for each missing key, while the text parser cuts
 * each value out from between its opening and closing tags and fails on a missing required tag.
 */
package com.cyvovik.update;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionObject {

    public static VersionBean parseObjFromJson(String json) throws JSONException {
        VersionBean bean = new VersionBean();
        JSONObject jsonObject=new JSONObject(json);

        bean.setVersionCode(jsonObject.has("versionCode")?jsonObject.getInt("versionCode"):-1);
        bean.setVersionMsg(jsonObject.has("versionMsg")?jsonObject.getString("versionMsg"):"");
        bean.setDownloadUrl(jsonObject.has("downloadUrl")?jsonObject.getString("downloadUrl"):"");
        bean.setForceUpVersionCode(jsonObject.has("forceUpVersionCode")?jsonObject.getInt("forceUpVersionCode"):-1);
		// Read through getInt, so the size is taken as an int value before being widened to long.
		bean.setFileSize(jsonObject.has("fileSize")?jsonObject.getInt("fileSize"):-1);

        return bean;
    }

    public static VersionBean parseObjFromXml(String xml) throws Exception {
		// Turns literal backslash-n pairs into real line breaks, so the update message can span
		// lines in the dialog.
		xml=xml.replace("\\n", "\n");
		VersionBean bean = new VersionBean();
		// The value lies between the end of the opening tag and the start of the closing tag; e.g.
		// <versionCode>12</versionCode> yields 12, and a missing tag makes substring or parseInt
		// throw, which reaches the caller.
		int versionCode = Integer.parseInt(xml.substring(
				xml.indexOf("<versionCode>") + "<versionCode>".length(),
				xml.indexOf("</versionCode>")));
		System.out.println("versionCode=" + versionCode);
		bean.setVersionCode(versionCode);
		String versionMsg = xml.substring(
				xml.indexOf("<versionMsg>") + "<versionMsg>".length(),
				xml.indexOf("</versionMsg>"));
		System.out.println("versionMsg=" + versionMsg);
		bean.setVersionMsg(versionMsg);
		String downloadUrl = xml.substring(
				xml.indexOf("<downloadUrl>") + "<downloadUrl>".length(),
				xml.indexOf("</downloadUrl>"));
		System.out.println("downloadUrl=" + downloadUrl);
		bean.setDownloadUrl(downloadUrl);
		// Optional values are parsed only when their name occurs in the text; otherwise the bean
		// keeps its -1 defaults.
		if (xml.contains("forceUpVersionCode")) {
			int forceUpVersionCode = Integer.parseInt(xml.substring(
					xml.indexOf("<forceUpVersionCode>")
							+ "<forceUpVersionCode>".length(),
					xml.indexOf("</forceUpVersionCode>")));
			System.out.println("forceUpVersionCode=" + forceUpVersionCode);
			bean.setForceUpVersionCode(forceUpVersionCode);
		}
		if (xml.contains("fileSize")) {
			int fileSize=Integer.parseInt(xml.substring(xml.indexOf("<fileSize>")+"<fileSize>".length(), xml.indexOf("</fileSize>")));
			System.out.println("fileSize="+fileSize);
			bean.setFileSize(fileSize);
		}

		return bean;
    }


}
