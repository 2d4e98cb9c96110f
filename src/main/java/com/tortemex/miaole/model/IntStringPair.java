/*
 * Holds an integer code paired with a message string in public, mutable fields.
 */
package com.tortemex.miaole.model;

public class IntStringPair {
    public int code;
    public String message;

    public IntStringPair(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
