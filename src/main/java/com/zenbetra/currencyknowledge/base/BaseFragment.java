package com.zenbetra.currencyknowledge.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.support.RxFragment;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.utils.RxBus;
import com.zenbetra.currencyknowledge.utils.ViewStateUtils;

import rx.functions.Action1;

/**
 * The base of the app's fragments. The view comes from getLayoutId and is set up in initViews.
 * activity is the host while the fragment is attached, null otherwise. The DefaultEvents posted on
 * the RxBus reach onDefaultEvent while the fragment's views exist, until it is destroyed.
 */
public abstract class BaseFragment extends RxFragment {

    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.bindTo(this).setOnNext(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof DefaultEvent && getView() != null) {
                    onDefaultEvent((DefaultEvent) o);
                }
            }
        }).subscribe();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Finds and sets up the views of the inflated layout; activity is set.
     */
    protected abstract void initViews(View rootView);

    /**
     * An event posted on the RxBus; fragments override it to react to the codes they know.
     */
    protected void onDefaultEvent(DefaultEvent event) {
    }

    public void openActivity(Class<?> cls) {
        activity.openActivity(cls);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        activity.openActivity(cls, extras);
    }

    /**
     * The view a list shows when it failed to load, whose retry button calls the listener.
     */
    protected View createEmptyView(RecyclerView recyclerView, View.OnClickListener retryListener) {
        return ViewStateUtils.createErrorView(activity, recyclerView, retryListener);
    }
}
