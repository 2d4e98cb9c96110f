package com.tortemex.core.activate;

import android.app.Activity;

import com.tortemex.clogic.in.helper.plugin.cps.CpsPlugin;

/**
 * Activation of a newly registered account: hands the new account to the CPS plug-in.
 */
public class ActivateHelper {

    private static final ActivateHelper INSTANCE = new ActivateHelper();

    public static ActivateHelper getInstance() {
        return INSTANCE;
    }

    public void activate(Activity activity) {
        CpsPlugin.getInstance().handleNewAccount(activity);
    }
}
