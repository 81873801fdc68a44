package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK's text message: the title and content of one push.
 */
public class XGPushTextMessage {

	/**
	 * No custom content here, unlike the real message, which also has getCustomContent.
	 */
	private String title;
	private String content;

	XGPushTextMessage(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
