package com.tortemex.clogic.out;

/**
 * Rewarded-video ad events for the game; each carries the ad's placement id.
 */
public interface IAdCallback {
    void onAdPlayStart(String placementId);

    void onAdPlayEnd(String placementId);

    void onAdClosed(String placementId);

    void onAdClicked(String placementId);

    void onAdReward(String placementId);

    void onAdLoaded(String placementId);

    void onAdFailed(String placementId, String error);
}
