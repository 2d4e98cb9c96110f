/*
 * Stand-in for the MSA device-id SDK's listener (com.bun.miitmdid.interfaces.IIdentifierListener),
 * implemented by SWMdidSdkImp through a reflection proxy that takes the supplier from the second
 * argument.
 */
package com.bun.miitmdid.interfaces;

/** Receives the device ids once the SDK has them. */
public interface IIdentifierListener {

    void onSupport(boolean supported, IdSupplier supplier);
}
