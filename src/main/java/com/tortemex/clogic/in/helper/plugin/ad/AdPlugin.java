package com.tortemex.clogic.in.helper.plugin.ad;

import android.app.Activity;
import android.content.Context;

import com.tortemex.clogic.out.IAdCallback;

/**
 * A rewarded-video ad plug-in, loaded by class name through AdPluginLoader.
 */
public interface AdPlugin {

    void init(Context context, String appId, String appKey);

    void playAd(Activity activity, String placementId);

    void setAdCallback(IAdCallback callback);
}
