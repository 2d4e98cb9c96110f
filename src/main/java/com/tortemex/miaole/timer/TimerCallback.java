package com.tortemex.miaole.timer;

/**
 * Callback handed to SessionManager.ignoreServiceCallback; it declares no events.
 */
public interface TimerCallback {
}
