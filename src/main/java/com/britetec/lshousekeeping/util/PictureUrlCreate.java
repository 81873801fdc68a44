/*
 * Builds a full picture URL by prefixing URLConst.BaseUrl to a relative path.
 */
package com.britetec.lshousekeeping.util;

import com.britetec.lshousekeeping.net.URLConst;

public class PictureUrlCreate {
	
	//拼接url
	public static String getPictureUrl(String url) {
		return URLConst.BaseUrl + url;
	}

}
