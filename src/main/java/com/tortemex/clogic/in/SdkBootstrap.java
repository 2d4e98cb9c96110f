package com.tortemex.clogic.in;

/**
 * Early start-up step that JiuLiApplication runs in attachBaseContext on every platform except
 * "aiwa". The code gives it no work of its own.
 */
public class SdkBootstrap {
    public static void start() {
    }
}
