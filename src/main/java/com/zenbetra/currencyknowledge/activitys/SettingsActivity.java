/*
 * Shows and edits the signed-in user's settings: avatar, nickname, the push and red-green
 * switches, and logout. An avatar change moves through several steps. The picker dialog starts the
 * camera (request 1) or the photo picker (request 233). onActivityResult receives the image and
 * uploadHeadPortrait compresses and uploads it. The returned url is written into modifyInfoParam,
 * and submitModifyInfo sends it and then fetches the user again. The fresh user is saved and event
 * 4103 is posted, which onDefaultEvent turns into refreshUserInfo. Logout asks for confirmation,
 * calls the server, then clears local login state and closes the screen.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.file.callback.Callback;
import com.zenbetra.currencyknowledge.network.file.download.DownloadManager;
import com.zenbetra.currencyknowledge.network.file.info.Upload;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.model.req.user.ModifyInfoParam;
import com.zenbetra.currencyknowledge.network.model.resp.upload.UploadResult;
import com.zenbetra.currencyknowledge.network.model.resp.user.UserInfoResult;
import com.zenbetra.currencyknowledge.network.service.UserApi;
import com.zenbetra.currencyknowledge.utils.ImageLoadUtils;
import com.zenbetra.currencyknowledge.utils.DialogUtils;
import com.zenbetra.currencyknowledge.utils.ImageUtils;
import com.zenbetra.currencyknowledge.utils.JPushHelper;
import com.zenbetra.currencyknowledge.utils.RxBus;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.view.PhotoPickerDialog;
import com.suke.widget.SwitchButton;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.ImageCaptureManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private ImageButton backButton;
    private TextView titleView;
    private SwitchButton pushSwitch;
    private SwitchButton redGreenSwitch;
    private CircularImageView profileImage;
    private LinearLayout personalIconLayout;
    private TextView nicknameView;
    private LinearLayout nicknameLayout;
    private Button logoutButton;

    /**
     * Created once in subscribeEvents; it must be the same instance that dispatched the camera
     * intent, because onActivityResult reads the capture path back from it.
     */
    private ImageCaptureManager imageCaptureManager;
    /**
     * Pending profile edit. refreshUserInfo seeds it from the cached user, so an avatar upload
     * replaces only headPortrait and the current nickname is resent unchanged.
     */
    private ModifyInfoParam modifyInfoParam;

    /**
     * Only event code 4103 is acted on. This activity posts it itself after saving an updated
     * user, so the cached user is reloaded into the views and modifyInfoParam. Every other code is
     * ignored.
     */
    @Override protected void onDefaultEvent(DefaultEvent event) {
        if (event.event == 4103) refreshUserInfo();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        subscribeEvents();
    }

    /**
     * Binds views and listeners, then calls refreshUserInfo last, since that method writes into
     * the views found here.
     */
    private void subscribeEvents() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        pushSwitch = (SwitchButton) findViewById(R.id.sb_push);
        redGreenSwitch = (SwitchButton) findViewById(R.id.sb_red_green);
        profileImage = (CircularImageView) findViewById(R.id.profile_image);
        personalIconLayout = (LinearLayout) findViewById(R.id.ll_personal_icon);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        nicknameLayout = (LinearLayout) findViewById(R.id.ll_nickname);
        logoutButton = (Button) findViewById(R.id.btn_loginOut);

        backButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        personalIconLayout.setOnClickListener(this);

        imageCaptureManager = new ImageCaptureManager(this);

        titleView.setText("设置");
        pushSwitch.setOnCheckedChangeListener(this);
        redGreenSwitch.setOnCheckedChangeListener(this);

        refreshUserInfo();
    }

    /**
     * Reads the user cached by UserManager rather than calling the server. The avatar falls back
     * to img_me90 while loading.
     */
    private void refreshUserInfo() {
        UserInfoResult userInfoResult = UserManager.getUserInfo();
        ImageLoadUtils.loadImageWithPlaceholder(this, userInfoResult.data.headPortrait, profileImage, R.drawable.img_me90);
        nicknameView.setText(userInfoResult.data.nickName);

        pushSwitch.setChecked(UserManager.isPushEnabled());
        redGreenSwitch.setChecked(UserManager.isRedGreenEnabled());

        modifyInfoParam = new ModifyInfoParam(userInfoResult.data.headPortrait, userInfoResult.data.nickName);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.ll_nickname:
                openActivity(UpdateNickNameActivity.class);
                break;
            case R.id.ll_personal_icon:
                PhotoPickerDialog dialog = new PhotoPickerDialog(this);
                dialog.setOnPickListener(new PhotoPickerDialog.OnPickListener() {
                    @Override
                    public void onPick(PhotoPickerDialog dialog, int which) {
                        // If permissions are missing, they are requested and this pick is dropped,
                        // so the user has to choose again once they are granted.
                        if (hasRequiredPermissions()) {
                            switch (which) {
                                // Item 0 is the camera. Request code 1 matches the camera branch
                                // in onActivityResult.
                                case 0:
                                    try {
                                        Intent intent = imageCaptureManager.dispatchTakePictureIntent();
                                        startActivityForResult(intent, 1);
                                    } catch (IOException e) {
                                        // If the capture intent cannot be built, only the stack
                                        // trace is printed and no camera starts.
                                        e.printStackTrace();
                                    }
                                    break;
                                // Item 1 is the gallery, limited to a single photo with no
                                // in-picker camera or preview.
                                case 1:
                                    PhotoPicker.builder()
                                            .setPhotoCount(1)
                                            .setShowCamera(false)
                                            .setPreviewEnabled(false)
                                            .setBackDrawable(R.drawable.icon_back_black)
                                            .start(SettingsActivity.this);
                                    break;
                            }
                        } else {
                            requiredInitPermissions();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.btn_loginOut:
                // The confirm callback dismisses the dialog and then starts logout. The cancel
                // callback only dismisses.
                DialogUtils.showConfirmDialog(this, "您要退出登录吗?", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        logout();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Sends modifyInfoParam and reports the result through a progress dialog that each callback
     * dismisses. The Func1 below builds a getUserInfo request, and onNext treats each item as the
     * UserInfoResult that request yields. As a result, the cache is overwritten with what the
     * server returns, not with the locally edited values.
     */
    private void submitModifyInfo() {
        showProgress(false);

        ApiClient.getInstance()
                .create(UserApi.class)
                .modifyUserInfo(modifyInfoParam.getHeaders(), modifyInfoParam.getBodyParams())
                .flatMap(new Func1<Void, Observable<UserInfoResult>>() {
                    @Override public Observable<UserInfoResult> call(Void aVoid) {
                        return ApiClient.getInstance()
                                .create(UserApi.class)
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
                    public void onNext(Object o) {
                        onResult((UserInfoResult) o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        dismissProgress();
                        ToastUtils.showToast(SettingsActivity.this, e.getMessage());
                    }

                    // Saves first and posts 4103 afterwards, so the refreshUserInfo that the event
                    // triggers reads the new data.
                    public void onResult(UserInfoResult updateUserInfoResult) {
                        dismissProgress();
                        UserManager.saveUserInfo(updateUserInfoResult);
                        RxBus.getInstance().post(new DefaultEvent(4103));
                    }
                });
    }

    /**
     * The logout request's outcome does not change the local result. Both the success and the
     * error path end in clearLoginState.
     */
    private void logout() {
        showProgress(false);

        ApiClient.getInstance()
                .create(UserApi.class)
                .logout(new BaseParam().getHeaders())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((Void) o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        dismissProgress();
                        // A failed server logout still signs the user out locally.
                        clearLoginState();
                    }

                    public void onResult(Void baseResult) {
                        dismissProgress();
                        clearLoginState();
                    }
                });
    }

    /**
     * Stops push and clears pending notifications and JPushHelper callbacks before dropping the
     * cached user. It then posts event 4101 and closes this screen.
     */
    private void clearLoginState() {
        MobclickAgent.onProfileSignOff();
        JPushInterface.stopPush(this);
        JPushInterface.clearAllNotifications(this);
        JPushHelper.clearPendingCallbacks();
        UserManager.clearUserInfo();
        RxBus.getInstance().post(new DefaultEvent(4101));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // PhotoPicker.REQUEST_CODE: photo picker, 1: camera capture
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                // The photo picker returns paths under this key. Only the first path is used,
                // matching the count of 1 set when the picker was opened.
                ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                if (photos != null && photos.size() > 0) uploadHeadPortrait(photos.get(0));
            }
        } else if (Activity.RESULT_OK == resultCode && requestCode == 1) {
            // The path was recorded by imageCaptureManager when the capture intent was dispatched.
            uploadHeadPortrait(imageCaptureManager.getCurrentPhotoPath());
        }
    }


    /**
     * Compresses the image first and uploads the compressed file, not the source, under the form
     * field "img".
     */
    private void uploadHeadPortrait(String sourcePath) {
        String destPath = ImageUtils.compressImagePath(sourcePath, false);
        Upload upload = new Upload("http://files.example/misc/upload/img", "img", new File(destPath));
        upload.setListener(new Callback() {
            @Override
            public void onProgress(long progress, long total) { }

            @Override
            public void onSuccess(Object result) {
                // The url is copied only when the result is an Upload. Any other result leaves
                // modifyInfoParam.headPortrait as it was.
                if (result != null && result instanceof Upload) {
                    UploadResult uploadResult = ((Upload) result).getResultClass(UploadResult.class);
                    modifyInfoParam.headPortrait = uploadResult.data.url;
                }
            }

            @Override
            public void onError(HttpTimeException e) {
                dismissProgress();
                ToastUtils.showToast(SettingsActivity.this, e.getMessage());
            }

            @Override
            public void onStart() {
                showProgress(false);
            }

            // Stops every DownloadManager task and then submits modifyInfoParam. This runs after
            // onSuccess has had the chance to set the new url.
            @Override
            public void onComplete() {
                DownloadManager.getInstance().stopAll();
                submitModifyInfo();
            }
        });

        DownloadManager.getInstance().start(upload);
    }

    /**
     * The switch is identified by comparing against the bound fields, and its new state is
     * persisted straight to UserManager.
     */
    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (view.equals(pushSwitch)) {
            UserManager.setPushEnabled(isChecked);
        } else if (view.equals(redGreenSwitch)) {
            UserManager.setRedGreenEnabled(isChecked);
        }
    }
}
