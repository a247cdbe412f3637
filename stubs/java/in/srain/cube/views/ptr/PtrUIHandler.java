/*
 * Stand-in for ultra-ptr (load-more fork)'s PtrUIHandler: a view told about each step of a pull,
 * a refresh (header) or a load-more (footer).
 */
package in.srain.cube.views.ptr;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public interface PtrUIHandler {

    /**
     * The header or footer is back in and the layout idle.
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * A pull has started to bring the header or footer out.
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * The refresh or load-more has started.
     */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * The refresh (isHeader true) or the load-more (isHeader false) has finished.
     */
    void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
