/*
 * Sends an activation request built from the wrapped callback's host activity. Its callback is a
 * RealInitActivateCallback that holds this runnable and, through the public field, the init
 * callback.
 */
package com.tortemex.clogic.in;

import com.tortemex.package_.netparams.OriginalPayRequest;
import com.tortemex.request.ActivateService;

public class RealInitRunnable implements Runnable {

    public final RealInitCallback realInitCallback;

    public RealInitRunnable(RealInitCallback realInitCallback) {this.realInitCallback = realInitCallback;}

    @Override
    public void run() {
        ActivateService.activate(new OriginalPayRequest(realInitCallback.hostActivity), new RealInitActivateCallback(this));
    }
}
