/*
 * Builds a token login request that appends ct=user and ac=tokenLogin to the base URL. It adds the
 * username and token given at construction to the base parameters.
 */
package com.tortemex.miaole.tokenlogin;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class TokenLoginRequest extends BaseRequest {

    /**
     * These are fixed at construction, so each request object carries one credential pair.
     */
    private final String username;
    private final String token;

    public TokenLoginRequest( Activity activity,String username, String token) {
        super(activity);
        this.username = username;
        this.token = token;
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=user&")
                .concat("ac=tokenLogin");
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();

        params.putIfNotEmpty("username", username);
        params.putIfNotEmpty("token", token);


        return params;
    }
}
