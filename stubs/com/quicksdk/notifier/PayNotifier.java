// Stand-in for QuickSDK's pay notifier.
package com.quicksdk.notifier;

/**
 * Told the outcome of Payment.pay.
 */
public interface PayNotifier {

    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onFailed(String cpOrderID, String message, String trace);
}
