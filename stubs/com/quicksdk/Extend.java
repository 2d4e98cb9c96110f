// Stand-in for QuickSDK's extension module: the channel's extra configuration and channel type.
package com.quicksdk;

/**
 * The configuration of the channel package the app is built into. This stand-in is built into
 * none, so it holds no extra configuration and no channel type.
 */
public class Extend {

    private static Extend instance;

    public static synchronized Extend getInstance() {
        if (instance == null) {
            instance = new Extend();
        }
        return instance;
    }

    public String getExtrasConfig(String name) {
        return null;
    }

    public int getChannelType() {
        return 0;
    }
}
