/*
 * Holds the outcome of one upload: ret and msg, plus the local path and the remote file name. None
 * of the fields carries @Expose, so JsonUtil's Gson would leave all of them at their defaults.
 */
package com.cyvovik.uploadfilebybase64;

public class UploadResultBean {
	private int ret;
	private String msg;
	private String localFilePath;
	private String remoteFileName;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public String getRemoteFileName() {
		return remoteFileName;
	}

	public void setRemoteFileName(String remoteFileName) {
		this.remoteFileName = remoteFileName;
	}
}
