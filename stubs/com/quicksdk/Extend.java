// Stand-in for QuickSDK's extension module: the channel's extra configuration and channel type.
package com.quicksdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the channel configuration it is given (by a test or the app's start); empty by default.
 */
public class Extend {

    private static Extend instance;

    private final Map<String, String> extrasConfig = new HashMap<>();
    private int channelType;

    public static synchronized Extend getInstance() {
        if (instance == null) {
            instance = new Extend();
        }
        return instance;
    }

    public void setExtrasConfig(String name, String value) {
        extrasConfig.put(name, value);
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getExtrasConfig(String name) {
        return extrasConfig.get(name);
    }

    public int getChannelType() {
        return channelType;
    }
}
