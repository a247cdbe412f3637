/*
 * Stand-in for ultra-ptr (load-more fork)'s PtrIndicator: how far the header (pulled down) or the
 * footer (pulled up) is out, now and at the previous move, in px.
 */
package in.srain.cube.views.ptr.indicator;

public class PtrIndicator {

    private int currentPosY;
    private int lastPosY;

    public int getCurrentPosY() {
        return currentPosY;
    }

    public int getLastPosY() {
        return lastPosY;
    }

    /**
     * Moves to pos, keeping the previous position as the last one.
     */
    public void setCurrentPos(int pos) {
        lastPosY = currentPosY;
        currentPosY = pos;
    }
}
