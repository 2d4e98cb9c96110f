/*
 * Stand-in for the TopOn ad SDK's device-info callback (com.anythink.core.api.DeviceInfoCallback),
 * implemented by SWTopOnAdImp through a reflection proxy.
 */
package com.anythink.core.api;

/** Receives the device facts asked for by {@link ATSDK#testModeDeviceInfo}. */
public interface DeviceInfoCallback {

    void deviceInfo(String info);
}
