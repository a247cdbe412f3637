/*
 * A screen for editing the user's nickname. On save, the trimmed name is checked for emptiness and
 * written into a ModifyInfoParam that was prefilled from the stored user info. That param is sent
 * to modifyInfo, and once that call emits, the user info is fetched again, saved through
 * UserManager, announced with DefaultEvent(4103) on RxBus, and the screen closes. Any failure in
 * the chain hides the progress dialog, shows the message and keeps the screen open.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.service.UserApi;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.model.req.user.ModifyInfoParam;
import com.zenbetra.currencyknowledge.network.model.resp.user.UserInfoResult;
import com.zenbetra.currencyknowledge.utils.AppTextUtils;
import com.zenbetra.currencyknowledge.utils.RxBus;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.view.ClearEditText;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener{
    // data
    private ModifyInfoParam modifyParam;

    // nav
    private TextView titleView;
    /**
     * The "保存" (save) button in the title bar; its clicks reach onClick under the id
     * R.id.tv_other.
     */
    private TextView confirmView;
    private ImageButton backButton;

    // input
    private ClearEditText nickNameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nickname);
        subscribeEvents();
    }

    private void subscribeEvents() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        confirmView = (TextView) findViewById(R.id.tv_other);
        nickNameInput = (ClearEditText) findViewById(R.id.et_input_nickname);
        backButton.setOnClickListener(UpdateNickNameActivity.this);
        nickNameInput.setListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(ClearEditText et, CharSequence s, int start, int before, int count) {
                // Runs AppTextUtils.trimEditTextSpaces on the field after every text change, not
                // only when saving.
                AppTextUtils.trimEditTextSpaces(et);
            }

            @Override
            public void onAfterTextChange(ClearEditText et, Editable s) {

            }
        });

        backButton.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(this);
        confirmView.setText("保存");
        titleView.setText("修改昵称");
        UserInfoResult user=UserManager.getUserInfo();
        // The param starts from the stored headPortrait and nickName, so the avatar is sent back
        // unchanged and only nickName is overwritten on save.
        modifyParam=new ModifyInfoParam(user.data.headPortrait,user.data.nickName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_other:
                //点击保存，修改昵称

                String newName = nickNameInput.getText().toString().trim();
                // The check runs after trim, so input of only spaces, e.g. "   ", becomes "" and
                // is rejected without any request.
                if (TextUtils.isEmpty(newName)){
                    ToastUtils.showToast( UpdateNickNameActivity.this, "昵称不能为空");
                    return;
                }
                // The name is written into the same param object on each save, so a later attempt
                // sends the newest text.
                modifyParam.nickName = newName;
                submitNickName();
                break;
        }
    }

    private void submitNickName(){
        showProgress(false);
        // 修改成功后重新拉取用户信息
        ApiClient.getInstance().create(UserApi.class).modifyUserInfo(modifyParam.getHeaders(), modifyParam.getBodyParams())
                .flatMap(new Func1<Void, Observable<UserInfoResult>>() {
                    @Override
                    public Observable<UserInfoResult> call(Void aVoid) {
                        // The modify result is ignored; this returns a getUserInfo request with
                        // default BaseParam headers, so the user info is fetched only after the
                        // modify call emits.
                        return ApiClient.getInstance().create(UserApi.class).getUserInfo(new BaseParam().getHeaders());
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((UserInfoResult) o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        // Reached when either request fails. The screen stays open so the user can
                        // save again.
                        dismissProgress();
                        ToastUtils.showToast(UpdateNickNameActivity.this, e.getMessage());
                    }

                    public void onResult(UserInfoResult response) {
                        dismissProgress();
                        // The fresh user info is saved before the event is posted, so anything
                        // reacting to DefaultEvent(4103) reads the updated nickname.
                        UserManager.saveUserInfo(response);
                        RxBus.getInstance().post(new DefaultEvent(4103));
                        finish();

                    }
                });
    }
}
