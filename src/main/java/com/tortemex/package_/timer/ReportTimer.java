/*
 * Lazily created singleton that holds a Timer and its PollTask and can cancel both.
 */
package com.tortemex.package_.timer;

import java.util.Timer;
import java.util.TimerTask;

public class ReportTimer {
    public static volatile ReportTimer instance;

    public static ReportTimer getInstance() {

        // Double-checked locking: the volatile field plus the second check inside the lock ensure
        // that only one instance is created across threads.
        if (null == instance) {
            synchronized (ReportTimer.class) {
                if (null == instance) {
                    instance = new ReportTimer();
                }
            }
        }

        return instance;
    }

    public Timer timer;

    public PollTask task;

    /**
     * run is empty, so scheduling this task does nothing when it fires.
     */
    public class PollTask extends TimerTask {

        @Override
        public void run() {
        }
    }

    /**
     * 取消计时器
     */
    public void cancelTimer() {
        // Both references are nulled after cancelling, so repeated calls do nothing.
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (task != null) {
                task.cancel();
                task = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
