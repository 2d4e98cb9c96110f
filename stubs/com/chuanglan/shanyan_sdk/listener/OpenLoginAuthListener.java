/*
 * Stand-in for the ShanYan one-key login listener (com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener),
 * implemented by ShanYanSdkImp through a reflection proxy that reads (int code, String result).
 */
package com.chuanglan.shanyan_sdk.listener;

/** Receives whether the auth page opened (1000 means opened). */
public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
