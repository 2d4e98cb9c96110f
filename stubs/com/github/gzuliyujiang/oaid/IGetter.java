/*
 * Stand-in for the OAID library's callback (com.github.gzuliyujiang.oaid.IGetter), implemented by
 * DeviceIdentifierHelper through a reflection proxy that dispatches on the method name.
 */
package com.github.gzuliyujiang.oaid;

/** Receives the OAID asked for by {@link DeviceID#getOAID}. */
public interface IGetter {

    void onOAIDGetComplete(String result);
}
