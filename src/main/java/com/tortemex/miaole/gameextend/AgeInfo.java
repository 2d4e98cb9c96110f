/*
 * Holds the agetype value that Gson reads from a response and exposes it through getAgeType.
 */
package com.tortemex.miaole.gameextend;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class AgeInfo extends BaseTask{

	@SerializedName("agetype")
	private String agetype;

	public String getAgeType() {
		return agetype;
	}


}
