/*
 * Pairs an integer code with a text label in two public, mutable fields.
 */
package com.tortemex.miaole.model2;

public class ValuePair {


    public ValuePair(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int code;
    public String label;
}
