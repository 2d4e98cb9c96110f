/*
 * Builds the system fusionInit request: its URL is getUrl() with that query appended, and it sends
 * only the inherited parameters, unchanged.
 */
package com.tortemex.miaole.init;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class FusionInitTask extends BaseRequest {
	public FusionInitTask(Activity ctx) {
		super(ctx);
	}

	@Override
	public String getFullUrl() {
		return getUrl().concat("ct=system&ac=fusionInit");
	}

	@Override
	protected ParamMap buildParams() {
		return super.buildParams();
	}
}
