package com.jika.blby;

import com.tortemex.sdk.callback.JiuLiCallback;
import com.tortemex.sdk.entity.JiuLiError;

import java.util.ArrayList;
import java.util.List;

/** A game's callback that keeps what the SDK answered: the data of each success, the error of each failure. */
final class Results<T> implements JiuLiCallback<T> {
    final List<T> successes = new ArrayList<>();
    final List<JiuLiError> failures = new ArrayList<>();

    @Override
    public void onSuccess(T data) {
        successes.add(data);
    }

    @Override
    public void onFail(JiuLiError error) {
        failures.add(error);
    }

    boolean answered() {
        return !successes.isEmpty() || !failures.isEmpty();
    }
}
