/*
 * Signs a phone number in with real API calls in a fixed order. It requests an SMS code, logs in
 * with the code the server reports through smsCodeFor, and saves the login answer. It then marks
 * the session as logged in and fetches and saves the profile. Each step depends on the one before
 * it: no code means no login, and no saved login means getUserInfo is answered with 401.
 */
package com.zenbetra.currencyknowledge.session;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.model.req.user.QuickLoginParam;
import com.zenbetra.currencyknowledge.network.model.req.user.SendSmsParam;
import com.zenbetra.currencyknowledge.network.model.req.user.SendYzm;
import com.zenbetra.currencyknowledge.network.service.UserApi;

/**
 * Logs a phone in for tests that are not about login: the calls and saves LoginActivity makes,
 * with the code the stand-in server issued.
 */
public final class SignIn {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private SignIn() {
    }

    public static void as(String phone) {
        AppDriver.server();
        UserApi api = ApiClient.getInstance().create(UserApi.class);
        SendSmsParam sms = new SendSmsParam(phone, SendYzm.REGISTER.name());
        // Blocks until the SMS call finishes; its answer is not needed.
        api.sendSms(sms.getHeaders(), sms.getBodyParams()).toBlocking().subscribe();
        QuickLoginParam login = new QuickLoginParam(phone, AppDriver.server().smsCodeFor(phone));
        // The login answer must be saved before getUserInfo so that call is authorised.
        UserManager.saveUserResult(api.quickLogin(login.getHeaders(), login.getBodyParams()).toBlocking().first());
        UserManager.setLoggedIn(true);
        // Saves the profile so that UserManager.getUserInfo returns it to callers, for example
        // data.id and data.mobile.
        UserManager.saveUserInfo(api.getUserInfo(new BaseParam().getHeaders()).toBlocking().first());
    }
}
