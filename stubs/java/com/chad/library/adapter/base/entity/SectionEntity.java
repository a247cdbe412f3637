/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's SectionEntity: a row of a sectioned list, either
 * a header with its title or an item holding its data.
 */
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    /**
     * A header row (when isHeader is true) with the given title.
     */
    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    /**
     * An item row holding t.
     */
    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
