package com.tortemex.clogic.out;

import android.os.Bundle;

/**
 * Result of an SDK call. A failure bundle carries the int "code" and "state" and the String
 * "errorMessage".
 */
public interface ICallback<T> {
    void onPositive(T data);

    void onNegative(Bundle bundle);
}
