/*
 * Share callback activity; all of its behavior comes from the Umeng base class.
 */
package com.zenbetra.currencyknowledge.wbapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
