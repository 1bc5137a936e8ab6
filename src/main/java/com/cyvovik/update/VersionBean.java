/*
 * Holds one parsed version-check response as a Serializable value: the new version code, its
 * message and download URL, the forced-update threshold and the expected file size, plus ret and
 * msg fields. forceUpVersionCode and fileSize start at -1 and ret at -99, so fields a parser never
 * sets keep those values.
 */
package com.cyvovik.update;

import java.io.Serializable;

public class VersionBean implements Serializable{
	private static final long serialVersionUID = -4264715652670441938L;
	private int ret = -99;
    private String msg;
    /**
     * Set to -1 by the JSON parser when the key is absent.
     */
    private int versionCode;
    private String versionMsg;
    private String downloadUrl;
    
	// 强制更新版本号
	private int forceUpVersionCode = -1;
    /** 新版本文件大小 */
	private long fileSize = -1;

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

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionMsg() {
        return versionMsg;
    }

    public void setVersionMsg(String versionMsg) {
        this.versionMsg = versionMsg;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

	public int getForceUpVersionCode() {
		return forceUpVersionCode;
	}

	/**
	 * The default -1 stays below any positive version code.
	 */
	public void setForceUpVersionCode(int forceUpVersionCode) {
		this.forceUpVersionCode = forceUpVersionCode;
	}
	
	/**
	   * 新版本文件大小
	   * */
	public long getFileSize() {
		return fileSize;
	}
	
	/**
	   * 设置新版本文件大小
	   * @param fileSize 新版本文件大小
	   * */
	public void setFileSize(long fileSize) {
		// Both parsers leave -1 here when the size is absent.
		this.fileSize = fileSize;
	}

    
}
