/*
 * Stand-in for the UC (Gism) action SDK's set-up (com.gism.sdk.GismConfig and its Builder), built
 * by reflection in SWUCActionSDKReflect.init.
 */
package com.gism.sdk;

import android.app.Application;

/** What GismSDK is started with. */
public class GismConfig {

    final String appId;
    final String appName;
    final String appChannel;

    private GismConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.appChannel = builder.appChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    /** Builds a {@link GismConfig}. */
    public static class Builder {

        private String appId;
        private String appName;
        private String appChannel;

        private Builder() {
        }

        public Builder appID(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
