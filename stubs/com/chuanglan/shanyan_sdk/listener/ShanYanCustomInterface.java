/*
 * Stand-in for the ShanYan one-key login custom-view click listener
 * (com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface), implemented by ShanYanSdkImp
 * through a reflection proxy that reacts to "onClick".
 */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/** Told when a custom view added to the auth page is tapped. */
public interface ShanYanCustomInterface {

    void onClick(Context context, View view);
}
