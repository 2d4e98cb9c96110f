/*
 * Stand-in for the TopOn rewarded video (com.anythink.rewardvideo.api.ATRewardVideoAd), which
 * SWTopOnAdImp creates and drives by reflection. It plays nothing: a load becomes ready, a show
 * reports play start, reward, play end and close, all through the listener it was given.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.AdError;
import com.anythink.core.api.ATSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One rewarded-video placement. Results reach the listener later on the main thread, as from a
 * real ad network: a load needs {@code ATSDK.init} first.
 */
public class ATRewardVideoAd {

    /** Test hook: when not null, every load fails with this text. */
    public static volatile String failLoadWith;

    /** Test hook: the placement ids shown, in order. */
    public static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String error;
        if (failLoadWith != null) {
            error = failLoadWith;
        } else if (!ATSDK.isInitialized()) {
            error = "SDK not initialized";
        } else {
            error = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (listener != null) {
                        listener.onRewardedVideoAdFailed(new AdError(error));
                    }
                    return;
                }
                ready = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Shows a loaded ad once; the viewer watches it to the end and closes it. */
    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        shown.add(placementId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdPlayStart();
                listener.onReward();
                listener.onRewardedVideoAdPlayEnd();
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
