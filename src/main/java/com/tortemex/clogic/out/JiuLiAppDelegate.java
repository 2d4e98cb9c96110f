package com.tortemex.clogic.out;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the app-wide Context; JiuLiApplication sets it together with JiuLiApplication.context.
 */
public class JiuLiAppDelegate {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
}
