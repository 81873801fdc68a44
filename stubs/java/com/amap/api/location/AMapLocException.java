package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's error holder: the error code of one AMapLocation,
 * 0 when the location is a real fix.
 */
public class AMapLocException {

	private int errorCode;

	AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
