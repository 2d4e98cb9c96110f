/*
 * Holds one process-wide Timer and report task and lets callers stop both. getInstance creates the
 * single instance lazily with double-checked locking. stop cancels whichever timer and task are
 * currently set and then clears both fields.
 */
package com.tortemex.miaole.timer;

import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {
    private Timer timer;
    private ReportTimerTask reportTask;
    /**
     * volatile stops a thread that skips the lock from seeing a partly built instance.
     */
    private static volatile TimerManager instance;

    public static TimerManager getInstance(){
        if (instance == null){
            synchronized (TimerManager.class){
                if (instance == null){
                    instance = new TimerManager();
                }
            }
        }
        return instance;
    }

    private TimerManager(){}

    /**
     * Calling stop when both fields are null does nothing, and any exception raised while
     * cancelling is printed, not rethrown.
     */
    public void stop(){
        try {
            if (timer != null){
                timer.cancel();
                timer = null;
            }

            if (reportTask != null){
                reportTask.cancel();
                reportTask = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class ReportTimerTask extends TimerTask{
        @Override
        public void run() {
        }
    }
}
