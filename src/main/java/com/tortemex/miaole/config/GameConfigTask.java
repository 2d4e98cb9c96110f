/*
 * Builds the info gameConfig request: its URL is getUrl() with that query appended, and it sends
 * only the inherited parameters, unchanged.
 */
package com.tortemex.miaole.config;

import android.content.Context;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class GameConfigTask extends BaseRequest{
	public GameConfigTask(Context ctx) {
		super(ctx);
	}

	@Override
	public String getFullUrl() {
		return getUrl().concat("ct=info&ac=gameConfig");
	}

	@Override
	protected ParamMap buildParams() {
		return super.buildParams();
	}
}
