// Stand-in for the host game's Application class, which JiuLiApplication extends.
package com.kzsggame;

import android.app.Application;

/**
 * The host game's Application: a plain Application.
 */
public class MyApplication extends Application {
}
