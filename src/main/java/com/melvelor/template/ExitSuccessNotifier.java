/*
 * Channel exit notifier: on success it kills the app process through ProcessKiller using the
 * activity held by the InitRunnable it was built with, while onFailed leaves the process running.
 */
package com.melvelor.template;

import com.tortemex.miaole.util.ProcessKiller;
import com.quicksdk.notifier.ExitNotifier;

class ExitSuccessNotifier implements ExitNotifier {

    final InitRunnable initRunnable;

    ExitSuccessNotifier(InitRunnable initRunnable) {
        this.initRunnable = initRunnable;
    }

    @Override
    public void onSuccess() {
        ProcessKiller.killApp(initRunnable.activity);
    }

    @Override
    public void onFailed(String error, String extension) {

    }
}
