/*
 * Builds the system activateLogin request: its URL is getUrl() with that query appended, and it
 * sends only the inherited parameters, unchanged.
 */
package com.tortemex.miaole.activate;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class ActivateLoginTask extends BaseRequest{
	public ActivateLoginTask(Activity ctx) {
		super(ctx);
	}

	@Override
	public String getFullUrl() {
		return getUrl().concat("ct=system&ac=activateLogin");
	}

	@Override
	protected ParamMap buildParams() {
		return super.buildParams();
	}
}
