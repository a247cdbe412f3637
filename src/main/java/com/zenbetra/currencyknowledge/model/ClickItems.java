/*
 * Tracks the sort state of a set of named column headers. Each name maps to a RankType. Clicking a
 * name advances its RankType and resets every other name to DEFAULT. The last clicked name then
 * decides what getSortType and getSortRule return.
 */
package com.zenbetra.currencyknowledge.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ClickItems {

    final String[] mNames;
    final Map<String,RankType> mMap;
    public static final String PROFILE = "PROFILE";
    public static final String PRICE = "PRICE";
    public static final String RAISE = "RAISE";
    private String mCurrentClickName;

    public ClickItems(String... names){
        mNames = names;
        mCurrentClickName = PRICE;
        mMap = new HashMap<String,RankType>();
        reset();
    }

    public void reset() {
        for (String name : mNames) {
            mMap.put(name, RankType.DEFAULT);
        }
        mCurrentClickName = PRICE;
    }

    /**
     * Example with names PRICE and RAISE: clicking PRICE twice goes DEFAULT to UP, then UP to
     * DOWN. A later click on RAISE resets PRICE to DEFAULT. A name not given to the constructor
     * still becomes current, but it returns DEFAULT and is not stored.
     */
    public RankType click(String name){
        mCurrentClickName = name;
        for (String itemName : mNames){
            if (TextUtils.equals(itemName, name)== false){
                mMap.put(itemName,RankType.DEFAULT);
            }
        }

        RankType rankType = RankType.DEFAULT;
        if (mMap.containsKey(name)){
            rankType = mMap.get(name);
            rankType = RankType.click(rankType);
            mMap.put(name,rankType);
        }
        return rankType;
    }

    public int getSortType() {
        // PRICE gives 0, RAISE gives 1 and any other name gives 2.
        return TextUtils.equals(mCurrentClickName,PRICE)?0:TextUtils.equals(mCurrentClickName, RAISE)?1:2;
    }

    public int getSortRule() {
        // Gives 0 when the current name is UP, and 1 for DEFAULT or DOWN.
        return mMap.get(mCurrentClickName).getRankType();
    }
}
