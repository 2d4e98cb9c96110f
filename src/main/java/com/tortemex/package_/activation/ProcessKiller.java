/*
 * Shuts the application down. It collects the pids of running processes whose name equals the
 * package name, finishes the given Activity if it isn't already finishing, kills those pids, then
 * calls System.exit(0). Any exception stops the sequence and is only printed.
 */
package com.tortemex.package_.activation;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 应用进程杀死工具类 */
public class ProcessKiller {
    public static void killAppProcesses(Context context) {
        try {
            List<Integer> pidList = new ArrayList<Integer>();
            Iterator<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses(context);
            if (processes != null) {
                String packageName = context.getPackageName();
                while (processes.hasNext())
                {
                    ActivityManager.RunningAppProcessInfo pro = processes.next();
                    // Exact match only, so processes named with a suffix after the package name
                    // are not collected.
                    if (pro.processName.equals(packageName)) {
                        pidList.add(pro.pid);
                    }
                }
            }
            // Done before the kill loop, because killing the current process ends this method.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                ((Activity)context).finish();
            }

            for (Integer pid : pidList) {
                // A pid of 0 is skipped.
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }
            System.exit(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null rather than an empty iterator when the list is null or empty; killAppProcesses
     * checks for null.
     */
    public static Iterator<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList
                = activityManager.getRunningAppProcesses();
        if (appProcessInfoList != null && !appProcessInfoList.isEmpty()) {
            return appProcessInfoList.iterator();
        }
        return null;
    }
}
