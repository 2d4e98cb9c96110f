/*
 * Posts log requests in the background: post hands an ApiRequest to a shared pool of five threads,
 * where HttpClient.send performs the urlencoded POST and the reply, or the "Exception:" text, is
 * written to the Android log. Callers return at once and never receive the result.
 */
package com.tortemex.miaole.report3;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.TypeAdapters;
import com.tortemex.miaole.adapter.BigDecimalAdapter;
import com.tortemex.miaole.adapter.BooleanAdapter;
import com.tortemex.miaole.adapter.DoubleAdapter;
import com.tortemex.miaole.adapter.FloatAdapter;
import com.tortemex.miaole.adapter.IntegerAdapter;
import com.tortemex.miaole.adapter.LongAdapter;
import com.tortemex.miaole.adapter.StringAdapter;

import java.math.BigDecimal;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResultPoster {

    /**
     * Shared by every post; at most five requests run at once and the rest wait in the pool's
     * queue.
     */
    private final static ExecutorService executor = Executors.newFixedThreadPool(5);

    static {
        new GsonBuilder()
                .registerTypeAdapterFactory(TypeAdapters.newFactory(boolean.class, Boolean.class,
                        new BooleanAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(int.class, Integer.class,
                        new IntegerAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(long.class, Long.class,
                        new LongAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(float.class, Float.class,
                        new FloatAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(double.class, Double.class,
                        new DoubleAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(String.class,
                        new StringAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(BigDecimal.class,
                        new BigDecimalAdapter()))
                .create();
    }

    /**
     * Returns without waiting for the network call.
     */
    public static void post(final ApiRequest request) {
        dispatch(0, request);
    }

    private static void dispatch(final int mode, final ApiRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so the blocking HTTP call, with its 15-second connect and
                // read timeouts, stays off the caller's thread.
                Log.i("acme-test", "cps-return: 请求返回数据：" + HttpClient.send(request));
            }
        });
    }
}
