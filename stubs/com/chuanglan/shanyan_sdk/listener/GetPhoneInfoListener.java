/*
 * Stand-in for the ShanYan one-key login listener (com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener),
 * implemented by ShanYanSdkImp through a reflection proxy that reads (int code, String result).
 */
package com.chuanglan.shanyan_sdk.listener;

/** Receives the answer to the phone-info pre-fetch (1022 means fetched). */
public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
