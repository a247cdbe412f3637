package com.zenbetra.currencyknowledge.network.model.req.user;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * The user's avatar URL and nickname; callers change one field and send both.
 */
public class ModifyInfoParam extends BaseParam {

    public String headPortrait;
    public String nickName;

    public ModifyInfoParam(String headPortrait, String nickName) {
        this.headPortrait = headPortrait;
        this.nickName = nickName;
    }

}
