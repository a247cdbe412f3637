/*
 * Stand-in for ultra-ptr (load-more fork)'s PtrDefaultHandler2: a PtrHandler that allows a
 * refresh when the content can't scroll further up and a load-more when it can't scroll further
 * down; the subclass runs them.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }
}
