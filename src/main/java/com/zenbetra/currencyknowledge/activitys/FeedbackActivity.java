/*
 * Lets the user type feedback and send it. The text is trimmed and rejected if empty; otherwise it
 * is posted to the user API behind a progress dialog. An error shows a toast and keeps the screen
 * open with the input intact, while success shows a toast and closes the screen.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.req.user.FeedBackParam;
import com.zenbetra.currencyknowledge.network.service.UserApi;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private EditText inputEdit;
    private Button commitButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        subscribeEvents();
    }

    /**
     * Called from onCreate after setContentView, because it looks up views by id; both buttons
     * route to onClick.
     */
    private void subscribeEvents() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        inputEdit = (EditText) findViewById(R.id.et_input);
        commitButton = (Button) findViewById(R.id.btn_commit);

        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        titleView.setText("意见反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.btn_commit:
                // Trimming first means whitespace-only input also counts as empty, and no request
                // is sent for it.
                String str = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.showToast(this, "反馈内容不能为空");
                    break;
                }
                submitFeedback(str);
                break;
        }
    }

    /**
     * The request ends when the activity is destroyed and is retried through RetryWithDelay. Both
     * outcomes dismiss the progress dialog; only success closes the screen, so after an error the
     * user can edit the text and send again.
     */
    private void submitFeedback(String content){
        showProgress(false);
        FeedBackParam param = new FeedBackParam(content);
        ApiClient.getInstance().create(UserApi.class).postFeedback(
                param.getHeaders(), param.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<Void>() {
                    @Override
                    protected void onFailure(final HttpTimeException e) {
                        dismissProgress();
                        ToastUtils.showToast(FeedbackActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        dismissProgress();
                        ToastUtils.showToast(FeedbackActivity.this, "反馈成功");
                        finish();
                    }
                });
    }
}
