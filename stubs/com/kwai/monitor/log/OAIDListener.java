/*
 * Stand-in for the Kuaishou action SDK's OAID listener (com.kwai.monitor.log.OAIDListener),
 * implemented by SWKuaiShouActionSDKReflect through a reflection proxy that reads its single
 * String argument.
 */
package com.kwai.monitor.log;

/** Receives the device's OAID once the SDK has it. */
public interface OAIDListener {

    void onOAIDLoaded(String oaid);
}
