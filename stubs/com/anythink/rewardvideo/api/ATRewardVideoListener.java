/*
 * Stand-in for the TopOn rewarded-video listener (com.anythink.rewardvideo.api.ATRewardVideoListener),
 * implemented by SWTopOnAdImp through a reflection proxy that dispatches on the method names.
 */
package com.anythink.rewardvideo.api;

import com.anythink.core.api.AdError;

/** What a rewarded video reports, in this order: loaded, play start, reward, play end, closed. */
public interface ATRewardVideoListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError error);

    void onRewardedVideoAdPlayStart();

    void onReward();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdClosed();
}
