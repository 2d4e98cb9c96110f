/*
 * Builds the system activate request: its URL is getUrl() with that query appended, and it sends
 * only the inherited parameters, unchanged.
 */
package com.tortemex.miaole.activate;

import android.content.Context;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class ActivateTask extends BaseRequest{
	public ActivateTask(Context ctx) {
		super(ctx);
	}

	@Override
	public String getFullUrl() {
		return getUrl().concat("ct=system&ac=activate");
	}

	@Override
	protected ParamMap buildParams() {
		return super.buildParams();
	}
}
