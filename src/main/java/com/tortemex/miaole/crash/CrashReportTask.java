/*
 * Sends a crash report to the system crash endpoint, adding the message given at construction to
 * the inherited parameters.
 */
package com.tortemex.miaole.crash;

import android.content.Context;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class CrashReportTask extends BaseRequest{
	private final String message;

	public CrashReportTask(Context ctx, String message) {
		super(ctx);
		this.message = message;
	}

	@Override
	public String getFullUrl() {
		return getUrl().concat("ct=system&ac=crash");
	}

	@Override
	protected ParamMap buildParams() {
		ParamMap params = super.buildParams();
		// The message fixed in the constructor is added under the key message, on top of whatever
		// the base parameters already hold.
		params.put("message", message);
		return params;
	}
}
