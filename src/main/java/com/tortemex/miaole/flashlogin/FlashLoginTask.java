/*
 * Sends a flash-login request to the user flashLogin endpoint, carrying the token given at
 * construction along with the inherited parameters.
 */
package com.tortemex.miaole.flashlogin;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class FlashLoginTask extends BaseRequest {
	private final String token;

	public FlashLoginTask(Activity ctx, String token) {
		super(ctx);
		this.token = token;
	}

	@Override
	public String getFullUrl() {
		return getUrl().concat("ct=user&ac=flashLogin");
	}

	@Override
	protected ParamMap buildParams() {
		ParamMap params = super.buildParams();

		// The token is added through putIfNotEmpty rather than put, unlike the crash message or
		// the ad fields.
		params.putIfNotEmpty("token", token);
		return params;
	}
}
