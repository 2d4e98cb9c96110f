/*
 * Stand-in for the MSA device-id SDK's entry (com.bun.miitmdid.core.MdidSdkHelper), called by
 * reflection from SWMdidSdkImp. The device has no id service here, so it answers an OAID it made
 * up once for this process.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/** Looks up the device ids and hands them to the listener before returning. */
public class MdidSdkHelper {

    /** The OAID this stand-in answers; made up once and the same for every call in the process. */
    public static final String OAID = UUID.randomUUID().toString();

    /** Returned after the listener has been called. */
    private static final int CODE_CALLBACK = 1008610;

    public MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return OAID;
                }
            });
        }
        return CODE_CALLBACK;
    }
}
