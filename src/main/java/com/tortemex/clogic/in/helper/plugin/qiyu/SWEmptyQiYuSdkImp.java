package com.tortemex.clogic.in.helper.plugin.qiyu;

import android.app.Activity;

/**
 * The customer-service plug-in used when no real one is packaged: it does nothing.
 */
public class SWEmptyQiYuSdkImp implements SWQiyuSdk {

    public SWEmptyQiYuSdkImp() {
    }

    @Override
    public void showCustomerServiceWindow(Activity activity, String totalPay) {
    }

    @Override
    public void toggleNotification(boolean enable) {
    }
}
