/*
 * Holds an application Context and an ActivityCallback in public static fields that any code in
 * the process can set or read.
 */
package com.tortemex.miaole.model3;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tortemex.miaole.callback.ActivityCallback;

public class GlobalState {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    @SuppressLint("StaticFieldLeak")
    public static ActivityCallback callback;
}
