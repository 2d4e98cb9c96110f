// Stand-in for QuickSDK's logout notifier.
package com.quicksdk.notifier;

/**
 * Told when the channel user has been signed out.
 */
public interface LogoutNotifier {

    void onSuccess();
}
