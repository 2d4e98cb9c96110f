package com.tortemex.core.mdid;

/**
 * The device-id (OAID) plug-in type that package_.reflect.ReflectSdkLoader casts to.
 */
public interface MdidSdk {
}
