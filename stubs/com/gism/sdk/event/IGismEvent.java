/*
 * Stand-in for the UC (Gism) action SDK's event type (com.gism.sdk.event.IGismEvent), the
 * parameter type of GismSDK.onEvent that SWUCActionSDKReflect looks up by name.
 */
package com.gism.sdk.event;

/** An event built by GismEventBuilder; its text is what GismSDK records. */
public interface IGismEvent {

    String describe();
}
