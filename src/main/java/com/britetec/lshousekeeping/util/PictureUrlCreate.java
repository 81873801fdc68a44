package com.britetec.lshousekeeping.util;

public class PictureUrlCreate {
	
	//拼接url
	public static String getPictureUrl(String url) {
		String finalUrl = "http://www.homeservice.example" + url;
		return finalUrl;
	}

}
