// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient asks for fixes.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean openGps;

	/**
	 * Ignored in this stub, while the Baidu SDK then adds the address to each fix.
	 */
	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setIsNeedLocationDescribe(boolean needDescribe) {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Coordinates are passed through as the device gives them. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
