// Stand-in for QuickSDK's login notifier.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/**
 * Told the channel user that User.login signed in, or why it failed.
 */
public interface LoginNotifier {

    void onSuccess(UserInfo userInfo);

    void onFailed(String message, String trace);
}
