/*
 * Requests the gift userGift endpoint, adding the user id saved in preferences as rid to the
 * inherited parameters.
 */
package com.tortemex.miaole.welfare;

import android.content.Context;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.PreferenceStore;

public class GiftListTask extends BaseRequest{
	public GiftListTask(Context ctx) {
		super(ctx);
	}

	@Override
	public String getFullUrl() {
		return getUrl().concat("ct=gift&ac=userGift");
	}

	@Override
	protected ParamMap buildParams() {
		ParamMap params = super.buildParams();
		// Only the saved id is used here, and no session user is consulted.
		params.putIfNotEmpty("rid", PreferenceStore.loadUserId(context));
		return params;
	}
}
