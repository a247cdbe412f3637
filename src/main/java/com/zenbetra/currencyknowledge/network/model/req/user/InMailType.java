/*
 * Message categories whose ordinals are used as request values.
 */
package com.zenbetra.currencyknowledge.network.model.req.user;

/**
 * InMailTypeParam sends ordinal(), so SYSTEM is 0 and CUSTOM is 1, and reordering the constants
 * changes what is sent.
 */
public enum InMailType {

    SYSTEM,
    CUSTOM

}
