/*
 * Request parameters naming the single information item whose detail is wanted.
 */
package com.zenbetra.currencyknowledge.network.model.req.information;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

public class InformationDetailParam extends BaseParam {

    public String informationId;

    public InformationDetailParam(String informationId) {
        this.informationId = informationId;
    }

}
