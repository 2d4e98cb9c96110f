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
		// SessionManager.nicai gets the map before it is returned, so whatever it adds is sent
		// too.
		SessionManager.getInstance().nicai(params);
		return params;
	}
}
