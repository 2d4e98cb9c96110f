package com.tortemex.core.stub;

/**
 * No method here returns normally, so callers must expect notImplemented to throw.
 */
public class UnsupportedStub {

    // always throws a NullPointerException
    public void notImplemented() {
        throw null;
    }

}
