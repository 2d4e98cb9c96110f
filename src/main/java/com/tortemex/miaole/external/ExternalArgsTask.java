/*
 * Builds the info externalArgs request: its URL is getUrl() with that query appended, and it sends
 * only the inherited parameters, unchanged.
 */
package com.tortemex.miaole.external;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class ExternalArgsTask extends BaseRequest {
	public ExternalArgsTask(Activity ctx) {
		super(ctx);
	}

	@Override
	public String getFullUrl() {
		return getUrl().concat("ct=info&ac=externalArgs");
	}

	@Override
	protected ParamMap buildParams() {
		return super.buildParams();
	}
}
