package com.tortemex.clogic.in.onekey;

/**
 * Holds the one-key login implementation (ShanYanSdkImp) and the flag that says whether one-key
 * login is open; the implementation sets the flag from its init and phone-info results.
 */
public class SwSyOneKeyImpLoader {

    private static IOneKey targetSdk;

    private static boolean openShanYan = false;

    /**
     * Never null: one instance is created on first use and kept, so init and login reach the same one.
     */
    public static synchronized IOneKey getTargetSdk() {
        if (targetSdk == null) {
            targetSdk = new ShanYanSdkImp();
        }
        return targetSdk;
    }

    public static boolean isOpenShanYan() {
        return openShanYan;
    }

    public static void setOpenShanYan(boolean open) {
        openShanYan = open;
    }
}
