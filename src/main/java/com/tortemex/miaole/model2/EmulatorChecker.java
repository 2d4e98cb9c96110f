/*
 * Decides whether the device looks like an emulator by matching the android.os.Build fields
 * against known emulator markers. One shared instance serves every caller and holds no state, so
 * the answer depends only on the build.
 */
package com.tortemex.miaole.model2;

import android.content.Context;
import android.os.Build;

/**
 * Guesses from the android.os.Build fields whether the app runs in an emulator; requests send the
 * result as "isemulator".
 */
public class EmulatorChecker {
    private static final EmulatorChecker instance = new EmulatorChecker();

    public static EmulatorChecker getInstance() {
        return instance;
    }

    /**
     * The context is not read. Each Build field goes through String.valueOf, so a null field
     * becomes the text "null", which matches no marker, instead of throwing. Any single marker is
     * enough, except brand and device, which must both start with "generic".
     */
    public boolean isEmulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || product.startsWith("sdk") || product.contains("_sdk") || product.contains("vbox86p")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"));
    }
}
