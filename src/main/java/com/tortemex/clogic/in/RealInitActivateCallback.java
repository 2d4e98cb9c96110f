package com.tortemex.clogic.in;

import android.os.Bundle;

import com.tortemex.clogic.out.ICallback;

/**
 * Receives the reply of RealInitRunnable's request. Nothing in the code reads that reply, so it is
 * dropped.
 */
class RealInitActivateCallback implements ICallback<String> {

    final RealInitRunnable realInitRunnable;

    RealInitActivateCallback(RealInitRunnable realInitRunnable) {
        this.realInitRunnable = realInitRunnable;
    }

    @Override
    public void onPositive(String resultData) {
    }

    @Override
    public void onNegative(Bundle data) {
    }
}
