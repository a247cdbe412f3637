/*
 * Keeps sort state for named quotation columns. Each name maps to a RankType; click advances the
 * clicked name and resets the others to DEFAULT. The current name sets the sort type and rule.
 * isDefaultProfile chooses whether the default current name is PROFILE or PRICE, and reset
 * restores it.
 */
package com.zenbetra.currencyknowledge.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class QuotationClickItems {

    final String[] mNames;
    final Map<String,RankType> mMap;
    public static final String PROFILE = "PROFILE";
    public static final String PRICE = "PRICE";
    public static final String RAISE = "RAISE";
    private boolean isDefaultProfile;
    private String mCurrentClickName;

    public QuotationClickItems(String... names){
        mNames = names;
        isDefaultProfile = true;
        mCurrentClickName = isDefaultProfile ?PROFILE:PRICE;
        mMap = new HashMap<String,RankType>();
        reset();
    }

    /**
     * Changes only the current name, not any stored RankType; later resets also follow this flag.
     */
    public void setDefaultProfile(boolean flag){
        this.isDefaultProfile = flag;
        mCurrentClickName = isDefaultProfile ?PROFILE:PRICE;
    }

    public void reset() {
        for (String name : mNames) {
            mMap.put(name, RankType.DEFAULT);
        }
        mCurrentClickName = isDefaultProfile ? PROFILE:PRICE;
    }

    /**
     * Example: clicking RAISE from DEFAULT returns UP and sets every other name to DEFAULT;
     * clicking it again returns DOWN.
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
        // PRICE maps to 0, RAISE to 1, and PROFILE or any other name to 2.
        return TextUtils.equals(mCurrentClickName,PRICE)?0:TextUtils.equals(mCurrentClickName,RAISE)?1:2;
    }

    public int getSortRule() {
        // Gives 0 when the current name is UP, and 1 for DEFAULT or DOWN.
        return mMap.get(mCurrentClickName).getRankType();
    }
}
