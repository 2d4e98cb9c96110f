/*
 * Keeps one lazily created EventHelper in a volatile static field, built under a class lock with
 * double-checked null tests; onActivity has an empty body, so calling it does nothing.
 */
package com.tortemex.miaole.event;

import android.app.Activity;
import android.os.Bundle;

public class EventHelper {
    public static volatile EventHelper instance;

    public EventHelper() {
        new Bundle();
    }

    public static EventHelper getInstance() {
        if (instance == null) {
            synchronized (EventHelper.class) {
                if (instance == null) {
                    instance = new EventHelper();
                }
            }
        }
        return instance;
    }

    public void onActivity(Activity activity, String eventName) {
    }
}
