/*
 * Stand-in for the MSA device-id SDK (com.bun.miitmdid.core.MainMdidSdk). SWMdidSdkImp only checks
 * that this class exists, to pick the MdidSdkHelper path (InitSdk with a listener).
 */
package com.bun.miitmdid.core;

/** Marks the device-id SDK whose entry is {@link MdidSdkHelper#InitSdk}. */
public class MainMdidSdk {
}
