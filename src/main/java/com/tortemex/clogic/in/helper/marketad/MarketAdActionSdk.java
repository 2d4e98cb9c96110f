/*
 * Declares the hooks each ad SDK wrapper implements: SDK setup from an application object, app
 * start and activation, launch and registration reports, purchase amounts, user id, permission
 * results, and activity pause, resume and destroy.
 */
package com.tortemex.clogic.in.helper.marketad;

import android.app.Activity;

/**
 * Description: 包装集成了广告SDK的ActionSDK
 */
public interface MarketAdActionSdk {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void init(Object application);

    void activateApp(Activity activity);

    void startApp(Activity activity);

    void payEvent(String num);

    void setUserUniqueId(String userId);

    void reportLaunch(Activity activity);

    void registerEvent(Activity activity);

    void onDestroy(Activity activity);
    void onPause(Activity activity);
    void onResume(Activity activity);
}
