package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's AMapLocation: an Android Location with an error code and
 * the adcode (administrative area code) that the fix carries in its extras under "adcode".
 */
public class AMapLocation extends Location {

	private AMapLocException exception;
	private String adCode;

	/** 由系统定位结果得到，错误码 0 */
	AMapLocation(Location fix) {
		super(fix);
		exception = new AMapLocException(0);
		if (fix.getExtras() != null) {
			adCode = fix.getExtras().getString("adcode");
		}
	}

	/** 定位失败，错误码非 0 */
	AMapLocation(String provider, int errorCode) {
		super(provider);
		exception = new AMapLocException(errorCode);
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getAdCode() {
		return adCode;
	}
}
