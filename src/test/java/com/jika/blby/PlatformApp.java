package com.jika.blby;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.melvelor.template.MelveLorApplication;

/**
 * The manifest's Application in the build of another channel: the app's JL_PLATFORM meta-data is
 * that channel's key before the Application reads it, as that build's manifest would have it.
 * A test picks one with {@code @Config(application = PlatformApp.Sw.class)}.
 */
public abstract class PlatformApp extends MelveLorApplication {
    private final String platform;

    protected PlatformApp(String platform) {
        this.platform = platform;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Meta-data values are read with their first character dropped (see the manifest).
        shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName())
                .applicationInfo.metaData.putString("JL_PLATFORM", "x" + platform);
        super.attachBaseContext(base);
    }

    /** The QuickSDK channel, MelveLorSdk. */
    public static class Ml extends PlatformApp {
        public Ml() {
            super("ml");
        }
    }

    /** The SW SDK channel, ElsaRixSdk. */
    public static class Sw extends PlatformApp {
        public Sw() {
            super("sw");
        }
    }
}
