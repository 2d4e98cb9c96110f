/*
 * Lets a game handle only a few ad events by subclassing instead of implementing all seven
 * IAdCallback methods; any event not overridden is ignored.
 */
package com.tortemex.clogic.out;

/**
 * IAdCallback that ignores every event; subclasses override the ones they need.
 */
public class AdCallbackAdapter implements IAdCallback {
    @Override
    public void onAdPlayStart(String placementId) {
    }

    @Override
    public void onAdPlayEnd(String placementId) {
    }

    @Override
    public void onAdClosed(String placementId) {
    }

    @Override
    public void onAdClicked(String placementId) {
    }

    @Override
    public void onAdReward(String placementId) {
    }

    @Override
    public void onAdLoaded(String placementId) {
    }

    /**
     * A failure is ignored too unless a subclass overrides this method.
     */
    @Override
    public void onAdFailed(String placementId, String error) {
    }
}
