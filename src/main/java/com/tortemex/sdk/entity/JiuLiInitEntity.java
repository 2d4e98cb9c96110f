package com.tortemex.sdk.entity;

/**
 * Init options the game passes to the SDK.
 */
public class JiuLiInitEntity {
    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
