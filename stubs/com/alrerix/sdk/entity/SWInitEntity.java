// Stand-in for the SW SDK's init settings.
package com.alrerix.sdk.entity;

/**
 * Settings passed to SWOutSdk.init.
 */
public class SWInitEntity {

    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
