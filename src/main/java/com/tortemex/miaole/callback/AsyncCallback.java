package com.tortemex.miaole.callback;

import com.tortemex.miaole.error.ApiError;

/**
 * Typed result of an asynchronous request: the decoded value, or the failure.
 */
public interface AsyncCallback<T> {
    void onSuccess(T result);

    void onFailure(ApiError error);
}
