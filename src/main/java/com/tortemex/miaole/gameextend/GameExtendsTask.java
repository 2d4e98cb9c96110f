/*
 * Requests the system gameExtends endpoint, and each parameter build also stores the built map in
 * SessionManager before returning it. Because the storing happens inside buildParams, every build
 * replaces what the session held with the latest map.
 */
package com.tortemex.miaole.gameextend;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.SessionManager;

public class GameExtendsTask extends BaseRequest{
	public GameExtendsTask(Activity ctx) {
		super(ctx);
	}

	@Override
	public String getFullUrl() {
		return getUrl().concat("ct=system&ac=gameExtends");
	}

	@Override
	protected ParamMap buildParams() {
		ParamMap params = super.buildParams();
		// The session keeps the same map that is sent.
		SessionManager.getInstance().setParams(params);
		return params;
	}
}
