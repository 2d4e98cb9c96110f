package com.tortemex.clogic.in.helper.plugin.mdid;

import android.content.Context;

import com.tortemex.core.mdid.MdidSdk;

/**
 * The device-id (OAID) plug-in, loaded by class name through miaole.reflect.MdidSdkProvider.
 */
public interface IdSdkPlugin extends MdidSdk {

    void InitEntry(Context context);

    int InitSdk(Context context);
}
