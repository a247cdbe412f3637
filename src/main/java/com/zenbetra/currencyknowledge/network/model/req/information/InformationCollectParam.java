/*
 * Request parameters that identify one information item to collect, optionally with a type.
 */
package com.zenbetra.currencyknowledge.network.model.req.information;

import com.zenbetra.currencyknowledge.model.InformationType;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

public class InformationCollectParam extends BaseParam {

    public String informationId;
    public String type;

    /**
     * Leaves type null, so only the id is set.
     */
    public InformationCollectParam(String informationId) {
        this.informationId = informationId;
    }

    public InformationCollectParam(String informationId, String informationType) {
        this.informationId = informationId;
        // type holds the String that InformationType.getInstance returns for the given
        // informationType, not the raw argument.
        this.type = InformationType.getInstance(informationType);
    }

}
