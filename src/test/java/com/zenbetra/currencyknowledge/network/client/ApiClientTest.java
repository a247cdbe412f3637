/*
 * Runs ApiClient's UserApi calls against the server from AppDriver.server() and checks how each
 * answer reaches an ApiSubscriber. A good answer arrives through onNext. An error status arrives
 * through onFailure with the server's code and message. A 401 also posts one DefaultEvent on RxBus
 * that carries a RetryRequest. setUp records everything posted to RxBus, and tearDown drops that
 * subscription. The call helper then runs each request the way the screens do.
 */
package com.zenbetra.currencyknowledge.network.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.model.base.RetryRequest;
import com.zenbetra.currencyknowledge.network.model.req.user.QuickLoginParam;
import com.zenbetra.currencyknowledge.network.model.req.user.SendSmsParam;
import com.zenbetra.currencyknowledge.network.model.req.user.SendYzm;
import com.zenbetra.currencyknowledge.network.model.resp.user.UserInfoResult;
import com.zenbetra.currencyknowledge.network.model.resp.user.UserResult;
import com.zenbetra.currencyknowledge.network.service.UserApi;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.RxBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Used by the successful login. The failing-login test uses another number, and that test
     * sends no code to it.
     */
    private static final String PHONE = "13800005001";

    private UserApi api;
    private final List<Object> events = new ArrayList<>();
    private Subscription bus;

    /**
     * Keeps only the last value given to onNext and the HttpTimeException given to onFailure.
     * Tests read both fields after call returns, so the field that was not set stays null.
     */
    private static class Recorder<T> extends ApiSubscriber<T> {
        T result;
        HttpTimeException failure;

        @Override
        public void onNext(T t) {
            result = t;
        }

        @Override
        protected void onFailure(HttpTimeException e) {
            failure = e;
        }
    }

    @Before
    public void setUp() {
        // The server is brought up before the api is created. SignIn.as keeps the same order.
        AppDriver.server();
        api = ApiClient.getInstance().create(UserApi.class);
        // Every object posted to the singleton bus during the test lands in events. The
        // subscription outlives the test unless tearDown unsubscribes it.
        bus = RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                events.add(o);
            }
        });
    }

    @After
    public void tearDown() {
        bus.unsubscribe();
    }

    /** Calls on io and answers on the main thread, as the screens do. */
    private static <T> void call(Observable<T> observable, final Recorder<T> recorder) {
        // The request runs on an io thread and the answer is delivered on the main thread. This is
        // the same thread switch the app's screens rely on.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(recorder);
        // Subscribing wraps the recorder so that it is unsubscribed after the terminal event. The
        // wait therefore ends after onCompleted or after onFailure, not after onNext alone.
        AppDriver.waitUntil("the call to end", () -> recorder.isUnsubscribed());
    }

    @Test
    public void callWithBaseParamHeadersGetsTheServersResult() {
        SendSmsParam sms = new SendSmsParam(PHONE, SendYzm.REGISTER.name());
        // The SMS is requested first so the server holds a code for PHONE, and smsCodeFor reads
        // that code back for the login.
        api.sendSms(sms.getHeaders(), sms.getBodyParams()).toBlocking().single();
        QuickLoginParam login = new QuickLoginParam(PHONE, AppDriver.server().smsCodeFor(PHONE));
        // Saving the login answer is what authorises the next call. Without it the server answers
        // 401, as the third test shows.
        UserManager.saveUserResult(api.quickLogin(login.getHeaders(), login.getBodyParams()).toBlocking().single());

        Recorder<UserInfoResult> recorder = new Recorder<>();
        // Only BaseParam's default headers are passed here. Whether the server knows the user
        // depends on the login saved above.
        call(api.getUserInfo(new BaseParam().getHeaders()), recorder);
        assertNull(recorder.failure);
        assertEquals(PHONE, recorder.result.data.mobile);
    }

    @Test
    public void errorStatusReachesOnFailureWithTheServersMessage() {
        QuickLoginParam login = new QuickLoginParam("13800005002", "123456");
        Recorder<UserResult> recorder = new Recorder<>();
        call(api.quickLogin(login.getHeaders(), login.getBodyParams()), recorder);
        // No code was requested for this number, so the server rejects the login with 400. Its
        // message must reach HttpTimeException unchanged.
        assertEquals(400, recorder.failure.getCode());
        assertEquals("请先获取验证码", recorder.failure.getMessage());
        // A 400 posts nothing on RxBus; only the 401 case below does.
        assertTrue(events.isEmpty());
    }

    @Test
    public void unauthorizedPostsEvent4096WithTheRetryRequest() {
        Recorder<UserInfoResult> recorder = new Recorder<UserInfoResult>() { };
        // No login was saved in this test, so getUserInfo is answered with 401.
        call(api.getUserInfo(new BaseParam().getHeaders()), recorder);
        assertEquals(401, recorder.failure.getCode());
        assertEquals("请先登录", recorder.failure.getMessage());

        // Exactly one event, so the 401 is reported once and nothing else is posted.
        assertEquals(1, events.size());
        DefaultEvent event = (DefaultEvent) events.get(0);
        assertEquals(4096, event.event);
        // The RetryRequest holds what is needed to repeat the call: the same subscriber instance,
        // the result class, and the URL and HTTP method of the request.
        RetryRequest<?> retry = (RetryRequest<?>) event.objs[0];
        assertSame(recorder, retry.subscriber);
        assertSame(UserInfoResult.class, retry.resultClass);
        assertEquals("http://api.example/user/getUserInfo", retry.retryUrl.url);
        assertEquals("POST", retry.retryUrl.method);
    }
}
