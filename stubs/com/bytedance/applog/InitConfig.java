/*
 * Stand-in for the Toutiao AppLog set-up (com.bytedance.applog.InitConfig), built by reflection
 * in SWTouTiaoActionSDKReflect.init.
 */
package com.bytedance.applog;

/** What AppLog is started with: the app id and channel, plus collection switches. */
public class InitConfig {

    private final String appId;
    private final String channel;
    /**
     * These switches are kept but nothing in this stub reads them; AppLog.init logs only app id
     * and channel, while the real SDK applies them.
     */
    private int uriConfig;
    private boolean enablePlay;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean logEnable;
    private boolean macEnable;
    private boolean androidIdEnabled;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setMacEnable(boolean macEnable) {
        this.macEnable = macEnable;
    }

    public void setAndroidIdEnabled(boolean androidIdEnabled) {
        this.androidIdEnabled = androidIdEnabled;
    }
}
