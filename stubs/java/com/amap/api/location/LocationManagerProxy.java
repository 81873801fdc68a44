package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK's LocationManagerProxy: relays Android's own
 * LocationManager. A network fix reaches the listener as an AMapLocation with error code 0;
 * when no fix can be had (provider missing, disabled or not permitted) the listener gets an
 * AMapLocation with error code ERROR_NO_FIX.
 */
public class LocationManagerProxy {

	/** 取不到定位时的错误码 */
	static final int ERROR_NO_FIX = 1;

	private LocationManager locationManager;
	private AMapLocationListener listener;
	private LocationListener relay;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * 请求定位。只用网络定位（provider 如 "lbs" 都按网络定位处理）；minTime 小于 0 表示只定位一次。
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener aMapLocationListener) {
		removeUpdates(listener);
		listener = aMapLocationListener;
		relay = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onLocationChanged(new AMapLocation(provider, ERROR_NO_FIX));
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};
		try {
			if (minTime < 0) {
				locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, relay, Looper.myLooper());
			} else {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, relay);
			}
		} catch (RuntimeException e) {
			// 没有网络定位或没有定位权限
			relay = null;
			listener.onLocationChanged(new AMapLocation(LocationManager.NETWORK_PROVIDER, ERROR_NO_FIX));
		}
	}

	/** 本替身只用网络定位，从不开 GPS，所以关 GPS 无需再做什么 */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener aMapLocationListener) {
		if (relay != null && listener == aMapLocationListener) {
			locationManager.removeUpdates(relay);
			relay = null;
			listener = null;
		}
	}

	public void destroy() {
		removeUpdates(listener);
	}
}
