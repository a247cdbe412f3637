/*
 * Stand-in for AutoLayout's AutoLayoutInfo: which of a child's sizes its layout file gave in px
 * (design px), so that only those are scaled to the screen.
 */
package com.zhy.autolayout;

public class AutoLayoutInfo {

    public static final int WIDTH = 1;
    public static final int HEIGHT = 1 << 1;
    public static final int MARGIN_LEFT = 1 << 2;
    public static final int MARGIN_TOP = 1 << 3;
    public static final int MARGIN_RIGHT = 1 << 4;
    public static final int MARGIN_BOTTOM = 1 << 5;
    public static final int PADDING_LEFT = 1 << 6;
    public static final int PADDING_TOP = 1 << 7;
    public static final int PADDING_RIGHT = 1 << 8;
    public static final int PADDING_BOTTOM = 1 << 9;
    public static final int TEXT_SIZE = 1 << 10;
    /**
     * Every size, for views whose sizes are all taken as design px.
     */
    public static final int ALL = (1 << 11) - 1;

    private final int attrs;

    /**
     * attrs: the sizes given in px, as a combination of the flags above.
     */
    public AutoLayoutInfo(int attrs) {
        this.attrs = attrs;
    }

    public boolean has(int attr) {
        return (attrs & attr) != 0;
    }
}
