package com.zenbetra.currencyknowledge.model;

/**
 * The extra of a push notification, parsed from its JSON: what kind of message it is, and the id
 * of what it refers to (for an article, the information id).
 */
public class PushMessage {

    public enum PushMessageType {
        ARTICLE
    }

    /**
     * Null when the extra names a type this app does not know.
     */
    private PushMessageType messageType;
    private String refId;

    public PushMessageType getMessageType() {
        return messageType;
    }

    public String getRefId() {
        return refId;
    }
}
