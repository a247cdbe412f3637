/*
 * Stand-in for AVLoadingIndicatorView's Indicator: a loading animation drawn frame by frame into
 * its bounds; the view moves it on with nextFrame.
 */
package com.wang.avi;

import android.graphics.Canvas;

public abstract class Indicator {

    private int frame;

    /**
     * Draws the current frame within left, top, right, bottom.
     */
    public abstract void draw(Canvas canvas, int left, int top, int right, int bottom);

    public void nextFrame() {
        frame++;
    }

    protected int getFrame() {
        return frame;
    }
}
