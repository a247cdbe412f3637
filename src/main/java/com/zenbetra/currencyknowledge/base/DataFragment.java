package com.zenbetra.currencyknowledge.base;

/**
 * A main-screen tab. MainActivity calls subscribeEvents each time it shows the tab, so the tab
 * loads its data again.
 */
public abstract class DataFragment extends BaseFragment {

    public abstract void subscribeEvents();
}
