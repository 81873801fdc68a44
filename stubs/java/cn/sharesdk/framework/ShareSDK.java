package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's ShareSDK: sharing goes through Android's own share chooser
 * (see OnekeyShare), which needs no setup.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
