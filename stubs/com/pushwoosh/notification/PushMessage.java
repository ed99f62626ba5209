/*
 * Stand-in for the Pushwoosh push SDK's PushMessage: what one push carries.
 */
package com.pushwoosh.notification;

/**
 * Text and custom data only, unlike the SDK.
 */
public final class PushMessage {
    private final String message;
    private final String customData;

    public PushMessage(String message, String customData) {
        this.message = message;
        this.customData = customData;
    }

    public String getMessage() {
        return message;
    }

    /** The push's custom data, a JSON string. */
    public String getCustomData() {
        return customData;
    }
}
