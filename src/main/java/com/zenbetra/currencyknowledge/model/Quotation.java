/*
 * Holds a single payload of any type in the public field t.
 */
package com.zenbetra.currencyknowledge.model;

public class Quotation {

    public Object t;

    public Quotation(Object t) {
        super();
        this.t = t;
    }
}
