package com.tortemex.sdk.entity;

/**
 * Error handed to the game: a code and a message.
 */
public class JiuLiError {
    private final int code;
    private final String msg;

    public JiuLiError(int code, String msg) {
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
