package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocationListener: an Android LocationListener that
 * also receives the relayed fix (or the failure) as an AMapLocation.
 */
public interface AMapLocationListener extends android.location.LocationListener {

	void onLocationChanged(AMapLocation aMapLocation);
}
