/*
 * Builds the intro request by appending the info/intro action query to the URL that getUrl
 * returns.
 */
package com.tortemex.miaole.intro;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;

public class IntroTask extends BaseRequest {
    public IntroTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat( "ct=info&ac=intro");
    }
}
