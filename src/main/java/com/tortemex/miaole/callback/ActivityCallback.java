/*
 * Abstract callback type whose subclasses implement two actions, each given the current Activity.
 */
package com.tortemex.miaole.callback;

import android.app.Activity;

public abstract class ActivityCallback {
    public abstract void execute(Activity activity);

    public abstract void joinQQGroup(Activity activity);
}
