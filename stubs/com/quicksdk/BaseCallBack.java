// Stand-in for QuickSDK's generic result callback.
package com.quicksdk;

/**
 * Result of a QuickSDK call that has no notifier of its own, such as the privacy prompt.
 */
public interface BaseCallBack {

    void onSuccess(Object... args);

    void onFailed(Object... args);
}
