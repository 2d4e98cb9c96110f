// Stand-in for QuickSDK's exit notifier.
package com.quicksdk.notifier;

/**
 * Told whether the channel's own exit flow ended the game.
 */
public interface ExitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
