/*
 * Stand-in for the UC (Gism) action SDK's OAID callback (com.gism.sdk.callback.onOaidGetCallback),
 * implemented by SWUCActionSDKReflect through a reflection proxy that reads its single String
 * argument.
 */
package com.gism.sdk.callback;

/** Receives the device's OAID asked for by GismSDK.getOaid. */
public interface onOaidGetCallback {

    void onOaidGet(String oaid);
}
