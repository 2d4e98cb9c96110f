/*
 * Stand-in for the Kuaishou action SDK's set-up (com.kwai.monitor.log.TurboConfig and its
 * TurboConfigBuilder), built by reflection in SWKuaiShouActionSDKReflect.initTurbo.
 */
package com.kwai.monitor.log;

import android.content.Context;

/** What TurboAgent is started with. */
public class TurboConfig {

    final String appId;
    final String appName;
    final String appChannel;

    private TurboConfig(TurboConfigBuilder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.appChannel = builder.appChannel;
    }

    /** Builds a {@link TurboConfig}. */
    public static class TurboConfigBuilder {

        private String appId;
        private String appName;
        private String appChannel;
        private boolean enableDebug;

        private TurboConfigBuilder() {
        }

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
