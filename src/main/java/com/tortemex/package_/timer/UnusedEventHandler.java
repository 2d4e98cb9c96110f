package com.tortemex.package_.timer;

/**
 * Handler type that SdkManager.setUnusedHandler accepts; it has no members.
 */
public interface UnusedEventHandler {
}
