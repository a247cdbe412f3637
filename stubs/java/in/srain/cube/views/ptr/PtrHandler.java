/*
 * Stand-in for ultra-ptr (load-more fork)'s handler interface: decides whether a pull may start
 * and runs the refresh (pulled down) or the load-more (pulled up).
 */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onRefreshBegin(PtrFrameLayout frame);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
