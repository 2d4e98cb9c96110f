/*
 * Stand-in for the ShanYan one-key login listener (com.chuanglan.shanyan_sdk.listener.InitListener),
 * implemented by ShanYanSdkImp through a reflection proxy that reads (int code, String result).
 */
package com.chuanglan.shanyan_sdk.listener;

/** Receives the answer to OneKeyLoginManager.init (1022 means ready). */
public interface InitListener {

    void getInitStatus(int code, String result);
}
