/*
 * Request parameters carrying the text of one feedback submission.
 */
package com.zenbetra.currencyknowledge.network.model.req.user;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

public class FeedBackParam extends BaseParam {

    public String content;

    public FeedBackParam(String content) {
        this.content = content;
    }

}
