// Stand-in for the SW SDK's error value.
package com.alrerix.sdk.entity;

/**
 * Error code and message of a failed SW SDK call.
 */
public class SWError {

    private final int code;
    private final String msg;

    public SWError(int code, String msg) {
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
