// Stand-in for QuickSDK's init notifier.
package com.quicksdk.notifier;

/**
 * Told the result of Sdk.init.
 */
public interface InitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
