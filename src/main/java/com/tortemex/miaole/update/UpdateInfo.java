/*
 * Holds update data read by Gson: the update content text, a URL, and an integer forced-update
 * flag taken from isforceupdate.
 */
package com.tortemex.miaole.update;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
	@SerializedName("content")
	private String content;
	@SerializedName("url")
	private String url;
	/**
	 * Read as an int, so when the key is absent Gson leaves it at 0.
	 */
	@SerializedName("isforceupdate")
	private int forceUpdate;

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}
}
