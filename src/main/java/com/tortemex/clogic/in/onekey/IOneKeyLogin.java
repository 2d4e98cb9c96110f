package com.tortemex.clogic.in.onekey;

/**
 * Result of a one-key login: the SDK's token, a failure, or a request to show the SDK's own login page.
 */
public interface IOneKeyLogin {

    void showSdkLogin();

    void fail(String error);

    void success(String token);
}
