// Stand-in for the SW SDK's result callback.
package com.alrerix.sdk.callback;

import com.alrerix.sdk.entity.SWError;

/**
 * Result of an SW SDK call.
 */
public interface SWCallback<T> {

    void onSuccess(T result);

    void onFail(SWError error);
}
