/*
 * Base for request parameter objects. Subclasses declare plain fields, getBodyParams reads them by
 * reflection into a name-to-string map, and getHeaders builds the common headers with a signature
 * over timestamp, channelId and those body parameters.
 */
package com.zenbetra.currencyknowledge.network.model.base;

import android.text.TextUtils;

import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.AppUtils;
import com.zenbetra.currencyknowledge.utils.SignUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class BaseParam implements Serializable {

    public Map<String, String> getBodyParams()
    {
        Map<String, String> bodyParams = new HashMap<>();
        try {
            // getDeclaredFields returns only the runtime class's own fields, not fields inherited
            // from its superclasses.
            Field [] fs = this.getClass().getDeclaredFields();
            for (Field f : fs){
                f.setAccessible(true);
                String name = f.getName();
                // Three names are never sent: headerInfos, serialVersionUID and $change.
                if(!TextUtils.isEmpty(name) && !"headerInfos".equals(name) && !"serialVersionUID".equals(name)
                        && !"$change".equals(name)){
                    Object value = f.get(this);
                    if (value != null && !TextUtils.isEmpty(String.valueOf(value))) {
                        // Null values and empty strings were skipped above; e.g. the value "a+b"
                        // is sent as "a＋b" with a full-width plus.
                        bodyParams.put(name, String.valueOf(value).replace("+", "＋"));
                    }
                }
            }
        }catch (IllegalAccessException e){
            // An access failure ends the loop, and the fields read so far are still returned.
            e.printStackTrace();
        }
        return bodyParams;
    }

    public Map<String, String> getHeaders(){
        Map<String, String> signParams = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        long timestamp = System.currentTimeMillis();
        String ver = AppUtils.getAppVersion(AppContext.getContext());
        signParams.put("timestamp" , timestamp + "");
        signParams.put("channelId" , AppUtils.getChannelId() + "");
        headers.put("timestamp" , timestamp + "");
        headers.put("channelId" , AppUtils.getChannelId() + "");
        headers.put("clientType" , "CUSTOMER_ANDROID");
        headers.put("appId" , "YOUR_APP_ID");
        headers.put("ver" , ver);
        String token = UserManager.getAuthToken();
        if (!TextUtils.isEmpty(token) ) {
            headers.put("Authorization" , "common " + token);
        }
        Map<String, String> bodyParams  = getBodyParams();
        if(bodyParams != null){
            signParams.putAll(bodyParams);
        }
        // Headers and signature share one timestamp; the signature input includes the body params
        // but not clientType, appId, ver or Authorization.
        String sig  = SignUtils.signParams(signParams);

        headers.put("sign" , sig);
        return headers;
    }
}
