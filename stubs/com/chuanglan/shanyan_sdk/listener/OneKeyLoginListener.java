/*
 * Stand-in for the ShanYan one-key login listener (com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener),
 * implemented by ShanYanSdkImp through a reflection proxy that reads (int code, String result).
 */
package com.chuanglan.shanyan_sdk.listener;

/** Receives the result of the auth page (1000 with a JSON {"token": ...} means signed in). */
public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
