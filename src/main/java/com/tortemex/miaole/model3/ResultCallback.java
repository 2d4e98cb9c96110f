package com.tortemex.miaole.model3;

import com.tortemex.clogic.out.ICallback;

/**
 * Callback of the net.ApiClient requests; the same contract as ICallback (onPositive with the
 * data, onNegative with a Bundle of "code", "state" and "errorMessage").
 */
public interface ResultCallback<T> extends ICallback<T> {
}
