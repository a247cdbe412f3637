/*
 * Stand-in for Banner 1.4's OnBannerListener: told which image of the banner was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * position: the tapped image's index in the list given to the banner.
     */
    void OnBannerClick(int position);
}
