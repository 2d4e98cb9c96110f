/*
 * Stand-in for the CY CPS SDK's result callback (com.cy.cpssdk.utils.CyCpsSdkCallbackListener),
 * implemented by SWCyCpsSdkImp through a reflection proxy that reads its single argument.
 */
package com.cy.cpssdk.utils;

import com.cy.cpssdk.bean.HttpResBean;

/** Receives the SDK's answer to a login, role, order or pay log. */
public interface CyCpsSdkCallbackListener {

    void onResult(HttpResBean result);
}
