/*
 * Tracks whether the home screen's banner and information loads have finished, and whether each
 * succeeded. Each item keeps two flags: loadingComplete marks that a result arrived, and
 * loadingStatus records success. Callers reset before a reload and report each result through
 * loadingComplete. They then query isAllLoadingComplete and isAllLoadingFailed.
 */
package com.zenbetra.currencyknowledge.model;

import java.util.HashMap;
import java.util.Map;

public class HomeLoadingStatus {

    private Map<LoadingItem,Loading> map = new HashMap<>();

    /**
     * Every LoadingItem value gets an entry here, so map lookups by item always find one.
     */
    public HomeLoadingStatus(){
        map.put(LoadingItem.BANNER,new Loading());
        map.put(LoadingItem.INFORMATION,new Loading());
    }

    public void reset(){
        for (HomeLoadingStatus.Loading loading : map.values()) {
            loading.loadingComplete = false;
            loading.loadingStatus = false;
        }
    }

    public boolean isLoaingComplete(LoadingItem item) {
        return this.map.get(item).loadingComplete;
    }

    /**
     * Marks the item done even when status is false, so a failed load still counts toward
     * isAllLoadingComplete.
     */
    public void loadingComplete(LoadingItem item,boolean status) {
        Loading loading = this.map.get(item);
        loading.loadingStatus = status;
        loading.loadingComplete = true;
    }

    public void loadingAllComplete() {
        for (HomeLoadingStatus.Loading loading : map.values()) {
            loading.loadingComplete = true;
            loading.loadingStatus = true;
        }
    }

    /**
     * True only when every item has reported; one pending item makes it false.
     */
    public boolean isAllLoadingComplete() {
        boolean complete = true;
        for (HomeLoadingStatus.Loading loading : map.values()) {
            if (loading.loadingComplete == true){
                continue;
            }
            complete= false;
            break;
        }
        return complete;
    }

    /**
     * True unless some item succeeded; pending items count as failed, so right after reset this
     * returns true.
     */
    public boolean isAllLoadingFailed() {
        boolean failure = true;
        for (HomeLoadingStatus.Loading loading : map.values()) {
            if (loading.loadingStatus == true){
                failure= false;
                break;
            }
        }
        return failure;
    }

    public enum LoadingItem {
        BANNER,
        INFORMATION;
    }

    public class Loading {

        public boolean loadingComplete;
        public boolean loadingStatus;

    }

}
