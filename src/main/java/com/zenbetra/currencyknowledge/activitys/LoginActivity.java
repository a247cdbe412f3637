/*
 * A phone-number sign-in screen that either sends an SMS verification code or logs in with that
 * code. onCreate inflates the layout, then subscribeEvents binds the views and routes clicks to
 * onClick, which checks the inputs before calling sendSms or quickLogin. sendSms requests a code
 * and, once the server confirms, starts a 60-second countdown that locks the send button.
 * quickLogin chains a login request and a user-info request, stores both results in UserManager,
 * posts event 4098 on the RxBus and closes the screen. Both requests show a progress indicator,
 * hide it on success or failure, and are bound to the activity's DESTROY event.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.model.callback.OnCountDownCallback;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.model.req.user.QuickLoginParam;
import com.zenbetra.currencyknowledge.network.model.req.user.SendSmsParam;
import com.zenbetra.currencyknowledge.network.model.req.user.SendYzm;
import com.zenbetra.currencyknowledge.network.model.resp.user.UserInfoResult;
import com.zenbetra.currencyknowledge.network.model.resp.user.UserResult;
import com.zenbetra.currencyknowledge.network.service.UserApi;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.CountDownHelper;
import com.zenbetra.currencyknowledge.utils.KeyboardUtils;
import com.zenbetra.currencyknowledge.utils.RxBus;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.view.ClearEditText;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 注册与登陆页面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These view references are filled in by subscribeEvents and are null until onCreate has run
     * it.
     */
    private ImageButton backButton;
    private ClearEditText phoneEdit;
    private ClearEditText yzmEdit;
    private TextView sendYzmButton;
    private Button loginButton;
    private TextView protocolText;
    private CheckBox agreeCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This must come after setContentView, because findViewById returns null before the layout
        // is inflated.
        subscribeEvents();
    }

    /**
     * Looks up the views, sends clicks from back, send-code, login and protocol to onClick,
     * underlines the protocol text, and posts an event.
     */
    private void subscribeEvents() {
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_check);
        phoneEdit = (ClearEditText) findViewById(R.id.et_username);
        yzmEdit = (ClearEditText) findViewById(R.id.et_yzm);
        sendYzmButton = (TextView) findViewById(R.id.tv_send_yzm);
        loginButton = (Button) findViewById(R.id.btn_login);
        protocolText = (TextView) findViewById(R.id.tv_user_protecol);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);

        backButton.setOnClickListener(this);
        sendYzmButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        TextPaint paint = protocolText.getPaint();
        // setFlags replaces the paint's whole flag set, so anti-aliasing is switched back on in
        // the next line.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);

        // Each creation of this screen posts event code 4101 on the shared RxBus; MainActivity's
        // onDefaultEvent has a case for that code that takes no action.
        RxBus.getInstance().post(new DefaultEvent(4101));
    }

    @Override
    public void onClick(View v) {
        // Each case ends in break, and a failed check breaks early, so no request is sent after a
        // toast.
        switch (v.getId()) {
            case R.id.imgbtn_back://返回
                finish();
                break;
            case R.id.tv_send_yzm://发送验证码
                KeyboardUtils.hideKeyboard(phoneEdit, this);
                // Trimming makes whitespace-only input count as empty, for example "  " becomes
                // "". Only emptiness is checked, not the number's format.
                String phoneNo = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNo)) {
                    ToastUtils.showToast(this, "手机号不能为空");
                    break;
                }
                sendSms(phoneNo);
                break;
            case R.id.tv_user_protecol://用户协议
                openActivity(UserProtecolActivity.class);
                break;
            case R.id.btn_login://注册或登陆
                KeyboardUtils.hideKeyboard(phoneEdit, this);
                String phone = phoneEdit.getText().toString().trim();
                String yzm = yzmEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "手机号不能为空");
                    break;
                }
                if (TextUtils.isEmpty(yzm)) {
                    ToastUtils.showToast(this, "验证码不能为空");
                    break;
                }
                // The checks run in order (phone, code, agreement box), and only the first failure
                // is reported.
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showToast(this, "请先勾选用户服务协议");
                    break;
                }
                quickLogin(phone, yzm);
                break;
        }
    }

    private void sendSms(String phone) {
        showProgress(false);
        // The code type is sent as the enum constant's name, the string REGISTER.
        final SendSmsParam param = new SendSmsParam(phone, SendYzm.REGISTER.name());

        // Work runs on the io scheduler and results arrive on the main thread, so the callbacks
        // can touch views. bindUntilEvent unsubscribes at DESTROY, so no callback runs on a
        // destroyed screen. retryWhen wraps everything above it.
        ApiClient.getInstance().create(UserApi.class)
                .sendSms(param.getHeaders(), param.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o)
                    {
                        // The emitted item is only cast to Void. Success alone matters here, not
                        // the response value.
                        onSmsSent((Void) o);
                    }

                    public void onSmsSent(Void aVoid)
                    {
                        dismissProgress();
                        // The countdown starts only after the server confirms the send, so a
                        // failed send leaves the button enabled for another try.
                        startCountDown();
                    }

                    @Override
                    protected void onFailure(HttpTimeException e)
                    {
                        // Failure only hides the progress indicator and shows the exception's
                        // message. The send button is never disabled on this path.
                        dismissProgress();
                        ToastUtils.showToast(LoginActivity.this, e.getMessage());
                    }
                });
    }

    private void startCountDown() {
        // Runs a 60-second countdown on CountDownHelper. onCount receives the tick value and
        // onCompleted restores the button.
        CountDownHelper.startCountDown(this, 60, new OnCountDownCallback() {
            @Override
            public void onCount(int counted)
            {
                sendYzmButton.setEnabled(false);
                sendYzmButton.setTextColor(Color.parseColor("#B4B4B4"));
                // The button shows the tick value with an "s" suffix: a value of 42 displays as
                // "42s".
                sendYzmButton.setText(counted + "s");
            }

            @Override
            public void onCompleted()
            {
                // Re-enabling here is what lets the user ask for a new code once the countdown has
                // finished.
                sendYzmButton.setEnabled(true);
                sendYzmButton.setTextColor(Color.parseColor("#333333"));
                sendYzmButton.setText("发送验证码");
            }
        });
    }

    private void quickLogin(String phoneNo,String verifyCode) {
        showProgress(false);
        final QuickLoginParam param = new QuickLoginParam(phoneNo,verifyCode);

        ApiClient.getInstance().create(UserApi.class)
                .quickLogin(param.getHeaders(), param.getBodyParams())
                .flatMap(new Func1<UserResult, Observable<UserInfoResult>>() {
                    @Override
                    public Observable<UserInfoResult> call(UserResult userResult)
                    {
                        UserManager.saveUserResult(userResult);
                        return  ApiClient.getInstance().create(UserApi.class)
                                .getUserInfo(new BaseParam().getHeaders());
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o)
                    {
                        onLoginSuccess((UserInfoResult) o);
                    }

                    public void onLoginSuccess(UserInfoResult userInfoResult)
                    {
                        dismissProgress();
                        // The logged-in flag and user info are stored before finish(). When
                        // MainActivity lies beneath, its onResume reads isLoggedIn and
                        // getUserInfo().data.id to set the push alias.
                        UserManager.setLoggedIn(true);
                        UserManager.saveUserInfo(userInfoResult);
                        RxBus.getInstance().post(new DefaultEvent(4098));
                        finish();
                    }

                    @Override
                    protected void onFailure(HttpTimeException e)
                    {
                        // If login succeeded but the user-info call failed, saveUserResult has
                        // already run while the logged-in flag stays unset.
                        dismissProgress();
                        ToastUtils.showToast(LoginActivity.this, e.getMessage());
                    }
                });
    }
}
