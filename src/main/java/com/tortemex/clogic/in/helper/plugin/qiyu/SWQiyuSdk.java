package com.tortemex.clogic.in.helper.plugin.qiyu;

import android.app.Activity;

/**
 * The customer-service plug-in, loaded by class name through SWQiYuImpLoader.
 */
public interface SWQiyuSdk {

    void showCustomerServiceWindow(Activity activity, String totalPay);

    void toggleNotification(boolean enable);
}
