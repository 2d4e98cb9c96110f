/*
 * Holds the fusion init response as Gson reads it: the init status and its message, a time point,
 * an anti-addiction flag and an H5 login link. Each is kept as a string and exposed by its own
 * getter.
 */
package com.tortemex.miaole.init;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class FusionInitResult extends BaseTask {

	@SerializedName("initstatus")
	private String initStatus;

	@SerializedName("initstatusmsg")
	private String initStatusMsg;

	@SerializedName("timepoint")
	private String timePoint;

	/**
	 * Kept as a string, so callers compare text instead of a boolean.
	 */
	@SerializedName("isantiaddiction")
	private String isAntiAddiction;

	/**
	 * Unlike the other keys, which are all lower case, this key is matched in mixed case, as
	 * h5LoginLink.
	 */
	@SerializedName("h5LoginLink")
	private String h5LoginLink;

	public String getH5LoginLink() {
		return h5LoginLink;
	}

	public String getInitStatusMsg() {
		return initStatusMsg;
	}

	public String getInitStatus() {
		return initStatus;
	}

	public String getIsAntiAddiction() {
		return isAntiAddiction;
	}

	public String getTimePoint() {
		return timePoint;
	}
}
