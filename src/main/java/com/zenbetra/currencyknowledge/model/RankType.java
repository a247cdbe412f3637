/*
 * Sort direction of a column, with the rule code used for sorting and the icon shown for it.
 */
package com.zenbetra.currencyknowledge.model;

import com.zenbetra.currencyknowledge.R;

public enum RankType {

    /**
     * DEFAULT and DOWN share rule code 1; UP has 0.
     */
    DEFAULT(1),
    DOWN(1),
    UP(0);

    int rankType;

    private RankType(int rankType) {
        this.rankType = rankType;
    }

    public int getRankType(){
        return this.rankType;
    }

    public static RankType click(RankType type) {
        // DEFAULT and DOWN go to UP, and UP goes to DOWN, so after the first click the direction
        // alternates.
        return type==DEFAULT?UP:type==UP?DOWN:type==DOWN?UP:DEFAULT;
    }

    public int getCurrentResource() {
        return this==UP? R.drawable.icon_sorting2:this==DOWN?R.drawable.icon_sorting3:R.drawable.icon_sorting1;
    }
}
