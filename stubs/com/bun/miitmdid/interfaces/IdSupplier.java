/*
 * Stand-in for the MSA device-id SDK's id holder (com.bun.miitmdid.interfaces.IdSupplier), read by
 * reflection in SWMdidSdkImp (getOAID).
 */
package com.bun.miitmdid.interfaces;

/** The device ids found by the SDK. */
public interface IdSupplier {

    String getOAID();
}
