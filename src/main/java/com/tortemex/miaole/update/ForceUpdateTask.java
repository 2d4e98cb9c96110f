/*
 * Builds the info forceUpdate request: its URL is getUrl() with that query appended, and it sends
 * only the inherited parameters, unchanged.
 */
package com.tortemex.miaole.update;

import android.content.Context;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class ForceUpdateTask extends BaseRequest{
	public ForceUpdateTask(Context ctx) {
		super(ctx);
	}

	@Override
	public String getFullUrl() {
		return getUrl().concat("ct=info&ac=forceUpdate");
	}

	@Override
	protected ParamMap buildParams() {
		return super.buildParams();
	}
}
