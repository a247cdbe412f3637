/*
 * Tests the settings screen, reached the way a user would reach it. openSettings starts the server
 * and signs in, then opens the Mine tab on a set-up main screen, clicks the settings row and
 * follows the screen it starts. The main screen is paused so a test can resume it when settings
 * closes. The switches are driven by touch events through tap. The avatar tests grant permissions
 * first. They then return a picture either as a camera result written to the URI the app handed
 * out, or through the photo picker screen. Each waits for the saved user info to hold a new avatar
 * URL and downloads that image to measure it. Every test calls openSettings first, since it sets
 * the fields.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.fragment.MineFragmentTest;
import com.zenbetra.currencyknowledge.model.RedGreenState;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.service.UserApi;
import com.zenbetra.currencyknowledge.session.SignIn;
import com.zenbetra.currencyknowledge.session.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import me.iwf.photopicker.PhotoPickerActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private ActivityController<MainActivity> mainController;
    private View mine;
    private SettingsActivity settings;

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its parsed path roots in a static map across tests in one process, so
        // clearing them before each test makes the camera URI built later resolve against this
        // test's storage.
        AppDriver.forgetFileProviderRoots();
    }

    /** Logs the phone in, then opens Settings from the Mine tab. */
    private void openSettings(String phone) {
        AppDriver.server();
        SignIn.as(phone);
        mainController = AppDriver.build(MainActivity.class, null).setup();
        mine = MineFragmentTest.openMine(mainController.get());
        mine.findViewById(R.id.rl_settings).performClick();
        // Main is paused before following, as it would be when settings covers it, so tests can
        // resume it later.
        mainController.pause();
        settings = (SettingsActivity) AppDriver.follow(mainController.get());
    }

    /** A finger tap on the view, and the time its animation takes. */
    private static void tap(View view) {
        // A down and an up 50 ms apart at the view's centre, timed on uptimeMillis, the clock
        // MotionEvent uses.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper one second ahead so the switch's animation completes before the
        // saved state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void theProfileAndSwitchesComeFromUserManagerAndTheSwitchesAreSavedAndApplied() {
        openSettings("13800080201");
        View page = settings.getWindow().getDecorView();
        assertTrue(AppDriver.texts(page).contains("设置"));
        // The signed-in user's nickname is shown.
        assertTrue(AppDriver.texts(page).contains("用户0201"));
        assertFalse(JPushInterface.isPushStopped(settings));
        // With red-green on, a value of 1.5 gets color_ff8a1b; after switching it off, the same
        // value gets color_33d79a.
        assertEquals(R.color.color_ff8a1b, RedGreenState.getTextColor(1.5));

        // Both switches start on, and one tap each turns them off, as the UserManager checks below
        // confirm.
        tap(settings.findViewById(R.id.sb_push));
        tap(settings.findViewById(R.id.sb_red_green));
        assertFalse(UserManager.isPushEnabled());
        assertFalse(UserManager.isRedGreenEnabled());
        assertEquals(R.color.color_33d79a, RedGreenState.getTextColor(1.5));

        // Back on the main screen, push is stopped.
        settings.findViewById(R.id.imgbtn_back).performClick();
        // Push is found stopped only after main resumes; settings is passed to isPushStopped only
        // as a context.
        mainController.resume();
        assertTrue(JPushInterface.isPushStopped(settings));
    }

    @Test
    public void logoutAsksFirstThenClearsTheSessionAndMineOffersLoginAgain() {
        openSettings("13800080202");
        settings.findViewById(R.id.btn_loginOut).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves the user logged in.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(UserManager.isLoggedIn());

        settings.findViewById(R.id.btn_loginOut).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Logout completes later, and settings finishes once it has.
        AppDriver.waitUntil("the logout", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        // The token and user info are both cleared, and the Mine page opened earlier switches to
        // its logged-out state with ll_page hidden.
        assertFalse(UserManager.isLoggedIn());
        assertNull(UserManager.getAuthToken());
        assertNull(UserManager.getUserInfo());
        assertTrue(AppDriver.texts(mine).contains("未登录"));
        assertEquals(View.GONE, mine.findViewById(R.id.ll_page).getVisibility());
    }

    /** Writes a picture of the given size and colour as a JPEG file. */
    private static void writePicture(OutputStream out, int width, int height, int color) throws IOException {
        // Fills an ARGB_8888 bitmap with one colour and compresses it as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The stream is closed in finally, so the file is complete before the result is delivered.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /** Taps the avatar row and the dialog's choice; returns the screen started for a result. */
    private Intent pickAvatarWith(int choice) {
        settings.findViewById(R.id.ll_personal_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // Null when nothing was started for a result.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /** Waits until the saved avatar differs from before, then returns the stored image. */
    private Bitmap newAvatar(final String before) throws IOException {
        // Polls until headPortrait is non-null and differs from before; passing null as before
        // accepts any first avatar.
        AppDriver.waitUntil("the new avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String now = UserManager.getUserInfo().data.headPortrait;
                return now != null && !now.equals(before);
            }
        });
        String url = UserManager.getUserInfo().data.headPortrait;
        // The saved URL must start with the file server's image prefix; the assertion message is
        // the URL itself.
        assertTrue(url, url.startsWith("http://files.example/misc/img/"));
        // Downloads the stored image so its size shows what the app uploaded.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void anAvatarFromTheCameraOrTheGalleryIsUploadedAndSaved() throws IOException {
        openSettings("13800080203");
        // The first choice asks for the permissions, which the user grants, then chooses again.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, pickAvatarWith(R.id.tv_camera).getAction());
        AppDriver.grantRequestedPermissions(settings);

        Intent camera = pickAvatarWith(R.id.tv_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The URI the camera would write its photo to.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes the photo to the file behind the URI it was given (the app's
        // pictures folder).
        assertEquals("content", output.getScheme());
        // The URI's last path segment names the file in the app's external pictures folder, where
        // the test writes the photo itself.
        File photo = new File(settings.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // A red picture of 2000×1000.
        writePicture(new FileOutputStream(photo), 2000, 1000, Color.RED);
        // RESULT_OK with no data intent, so the app must read the photo from the URI it handed
        // out.
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap stored = newAvatar(null);
        // The 2000×1000 photo comes back as 1000×500, half in each side, keeping the 2:1 ratio.
        assertEquals(1000, stored.getWidth());
        assertEquals(500, stored.getHeight());

        // Kept so the gallery avatar can be told apart from the camera one.
        String cameraUrl = UserManager.getUserInfo().data.headPortrait;
        // The public pictures folder is created and given a 300×200 blue picture for the picker to
        // show.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        writePicture(new FileOutputStream(new File(pictures, "a.jpg")), 300, 200, Color.BLUE);
        Intent gallery = pickAvatarWith(R.id.tv_picker);
        // The picker is started with the same intent that settings asked to start for a result.
        Activity picker = AppDriver.start(PhotoPickerActivity.class, gallery);
        // The picker's grid, under its bar.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Clicks the first item in the grid.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The picker's own result code and intent are delivered back to settings as its result.
        shadowOf(settings).receiveResult(gallery, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        stored = newAvatar(cameraUrl);
        // The 300-wide picture comes back at its own width, unlike the 2000-wide camera photo.
        assertEquals(300, stored.getWidth());
        // The nickname is still shown after the avatar change.
        assertTrue(AppDriver.texts(settings.getWindow().getDecorView()).contains("用户0203"));
    }

    @Test
    public void anAvatarUploadRefusedForAnExpiredSessionSaysSoAndKeepsTheAvatar() throws IOException {
        openSettings("13800080204");
        // This first pick only triggers the permission request, which is then granted.
        pickAvatarWith(R.id.tv_camera);
        AppDriver.grantRequestedPermissions(settings);
        // The server drops the session while the app still holds its token.
        ApiClient.getInstance().create(UserApi.class).logout(new BaseParam().getHeaders()).toBlocking().subscribe();

        // With permissions already granted, this pick starts the camera.
        Intent camera = pickAvatarWith(R.id.tv_camera);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The same camera path as the previous test, with a 200×100 picture.
        writePicture(new FileOutputStream(new File(settings.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment())), 200, 100, Color.RED);
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
        // The refusal arrives later as a toast; headPortrait stays null, as it was before any
        // upload.
        AppDriver.waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请先登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(UserManager.getUserInfo().data.headPortrait);
    }
}
