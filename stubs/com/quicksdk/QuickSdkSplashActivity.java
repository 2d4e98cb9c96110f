// Stand-in for QuickSDK's splash activity: a plain view in the subclass's colour, shown for a
// short time, after which the subclass is told that the splash has stopped.
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Launcher base class: onCreate shows the splash and calls startSplash(); onSplashStop() runs
 * when the splash time is over.
 */
public abstract class QuickSdkSplashActivity extends Activity {

    static final long SPLASH_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        startSplash();
    }

    /**
     * Ends the splash after SPLASH_MILLIS on the main looper, unless the activity is finishing.
     */
    public void startSplash() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onSplashStop();
                }
            }
        }, SPLASH_MILLIS);
    }

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();
}
