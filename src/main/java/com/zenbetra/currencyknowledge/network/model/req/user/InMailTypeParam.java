/*
 * Request parameters for a mail type query whose type is always SYSTEM.
 */
package com.zenbetra.currencyknowledge.network.model.req.user;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

public class InMailTypeParam extends BaseParam {

    public String type;

    public InMailTypeParam() {
        // ordinal() turned into a string gives "0" here.
        this.type = InMailType.SYSTEM.ordinal()+"";
    }

}
