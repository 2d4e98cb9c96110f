/*
 * Requests the pay couponList endpoint for the user whose id is saved in preferences, with the
 * status fixed to 0.
 */
package com.tortemex.miaole.gift;

import android.content.Context;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.PreferenceStore;

public class CouponListTask extends BaseRequest{
	public CouponListTask(Context ctx) {
		super(ctx);
	}

	@Override
	public String getFullUrl() {
		return getUrl().concat("ct=pay&ac=couponList");
	}

	@Override
	protected ParamMap buildParams() {
		ParamMap params = super.buildParams();
		// The status is a constant, so every request asks for the same coupon status.
		params.putIfNotEmpty("status", "0");
		// The user id comes only from PreferenceStore and never from the session user, unlike the
		// ad report.
		params.putIfNotEmpty("rid", PreferenceStore.loadUserId(context));
		return params;
	}
}
