package com.tortemex.miaole.timer;

/**
 * TimerCallback that TorteMex registers for anti-addiction; it declares no events of its own.
 */
public interface TimerListener extends TimerCallback {
}
