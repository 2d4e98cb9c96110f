/*
 * Stand-in for the UC (Gism) action SDK's event builder (com.gism.sdk.GismEventBuilder), driven by
 * reflection from SWUCActionSDKReflect (register and pay events).
 */
package com.gism.sdk;

import com.gism.sdk.event.IGismEvent;

/** Builds one event; each setter adds "name=value" to the event's text. */
public class GismEventBuilder {

    private final String name;
    private final StringBuilder fields = new StringBuilder();

    private GismEventBuilder(String name) {
        this.name = name;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("onRegisterEvent");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("onPayEvent");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return add("isRegisterSuccess", success);
    }

    public GismEventBuilder registerType(String type) {
        return add("registerType", type);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return add("isPaySuccess", success);
    }

    public GismEventBuilder payAmount(float amount) {
        return add("payAmount", amount);
    }

    public GismEventBuilder payChannelName(String channelName) {
        return add("payChannelName", channelName);
    }

    public IGismEvent build() {
        final String text = name + "(" + fields + ")";
        return new IGismEvent() {
            @Override
            public String describe() {
                return text;
            }
        };
    }

    private GismEventBuilder add(String key, Object value) {
        if (fields.length() > 0) {
            fields.append(", ");
        }
        fields.append(key).append('=').append(value);
        return this;
    }
}
