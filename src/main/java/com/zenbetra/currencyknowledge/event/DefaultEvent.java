package com.zenbetra.currencyknowledge.event;

/**
 * An event posted on the RxBus: a code that subscribers switch on, with the objects that code
 * carries (for 4104 the information id and its new collect state).
 */
public class DefaultEvent {

    public int event;
    public Object[] objs;

    public DefaultEvent(int event, Object... objs) {
        this.event = event;
        this.objs = objs;
    }
}
