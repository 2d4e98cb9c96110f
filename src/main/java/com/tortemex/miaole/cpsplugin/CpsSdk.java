/*
 * Plugin contract with start, new-user and cache hooks, each receiving an Activity.
 */
package com.tortemex.miaole.cpsplugin;

import android.app.Activity;

public interface CpsSdk {
    void start(Activity activity);

    void onNewUser(Activity activity);

    void cache(Activity activity);
}
