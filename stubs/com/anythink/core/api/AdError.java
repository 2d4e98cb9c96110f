/*
 * Stand-in for the TopOn ad SDK's error (com.anythink.core.api.AdError), read by reflection in
 * SWTopOnAdImp's failure callbacks.
 */
package com.anythink.core.api;

/** Why an ad did not load. */
public class AdError {

    private final String fullErrorInfo;

    public AdError(String fullErrorInfo) {
        this.fullErrorInfo = fullErrorInfo;
    }

    public String getFullErrorInfo() {
        return fullErrorInfo;
    }
}
