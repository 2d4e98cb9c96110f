package com.tortemex.sdk.callback;

import com.tortemex.sdk.entity.JiuLiError;

/**
 * Result callback that the game receives from the SDK facade.
 */
public interface JiuLiCallback<T> {
    void onSuccess(T data);

    void onFail(JiuLiError error);
}
