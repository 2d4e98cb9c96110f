// Stand-in for QuickSDK's Application base class (channel sign-in and billing SDK, not served by
// any registry). The host app extends it; the stand-in needs no start-up work of its own.
package com.quicksdk;

import android.app.Application;

/**
 * Application base class of the QuickSDK channel build.
 */
public class QuickSdkApplication extends Application {
}
