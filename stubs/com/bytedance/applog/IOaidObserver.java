/*
 * Stand-in for the Toutiao AppLog OAID observer (com.bytedance.applog.IOaidObserver), implemented
 * by SWTouTiaoActionSDKReflect through a reflection proxy that reads the public field "id" of its
 * single argument.
 */
package com.bytedance.applog;

/** Receives the device's OAID once AppLog has it. */
public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    /** The OAID handed to the observer. */
    final class Oaid {

        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
