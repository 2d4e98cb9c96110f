/*
 * Terminates the app. It collects the pids of running processes whose name equals the package name
 * and finishes the Activity if the context is one that is not already finishing. It then kills
 * each collected pid and calls System.exit(0). Any exception is printed and swallowed, so the
 * method returns normally if a step fails before the exit.
 */
package com.tortemex.miaole.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 进程杀手
 */
public class ProcessKiller {
    public static void killApp(Context context) {
        try {
            ArrayList<Integer> pids = new ArrayList<>();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = getRunningProcessIterator(context);
            if (iterator != null) {
                String packageName = context.getPackageName();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo l = iterator.next();
                    // Only an exact match on the package name counts; a process named with a
                    // suffix after the package name is not collected.
                    if (l.processName.equals(packageName)) {
                        pids.add(l.pid);
                    }
                }
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }

            for (int pid : pids) {
                // A pid of 0 is skipped.
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }
            // The exit is reached even when no process was found, because an empty or null process
            // list only leaves pids empty.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取当前运行进程的迭代器，无进程时返回null
     */
    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningProcessIterator(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null or empty process list gives null, and killApp then skips the collection loop.
        if (appProcesses == null || appProcesses.isEmpty()) {
            return null;
        }
        return appProcesses.iterator();
    }
}
