/*
 * Stand-in for the CY CPS SDK's answer (com.cy.cpssdk.bean.HttpResBean), read by reflection in
 * SWCyCpsSdkImp (getCode, getMsg).
 */
package com.cy.cpssdk.bean;

/** The answer to one log call: code 0 means taken. */
public class HttpResBean {

    private final int code;
    private final String msg;

    public HttpResBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
