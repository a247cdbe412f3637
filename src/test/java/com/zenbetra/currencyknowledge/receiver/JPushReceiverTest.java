/*
 * Sends JPush broadcasts to the app's package and checks what JPushReceiver does with them. An
 * opened ARTICLE notification starts InformationDetailActivity with its refId. Other opened
 * notifications start SystemMessageActivity, but only for a signed-in user. A custom message posts
 * event 4102 when signed in and otherwise clears its notification. On resume, MainActivity starts
 * push with the user's id as alias, or stops it. setUp collects DefaultEvent numbers from RxBus,
 * and tearDown unsubscribes and closes the screens.
 */
package com.zenbetra.currencyknowledge.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.activitys.InformationDetailActivity;
import com.zenbetra.currencyknowledge.activitys.MainActivity;
import com.zenbetra.currencyknowledge.activitys.SystemMessageActivity;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.session.SignIn;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Push: what JPush broadcasts reach JPushReceiver as Android delivers them, and MainActivity turns
 * push on with the user's id as alias, or off.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * Only the event numbers of DefaultEvents are kept; other bus objects are ignored.
     */
    private final List<Integer> events = new ArrayList<>();
    private Subscription bus;
    private Context context;

    @Before
    public void setUp() {
        AppDriver.server();
        context = AppContext.getContext();
        bus = RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof DefaultEvent) {
                    events.add(((DefaultEvent) o).event);
                }
            }
        });
    }

    @After
    public void tearDown() {
        bus.unsubscribe();
        AppDriver.closeScreens();
    }

    @Test
    public void openingAnArticlePushStartsInformationDetailWithItsId() {
        // Notification id 7. The extra is JSON with messageType ARTICLE and refId i2.
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, 7, "{\"messageType\":\"ARTICLE\",\"refId\":\"i2\"}");

        // getNextStartedActivity takes the earliest intent started through the application, or
        // null if none was started.
        Intent started = shadowOf(AppContext.getInstance()).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("i2", started.getExtras().getString("BUNDLE_STR_KEY"));
        // Opening the notification also clears notification 7.
        assertTrue(JPushInterface.getClearedNotificationIds().contains(7));

        // The recorded intent is then actually launched to check that the page uses the refId.
        final InformationDetailActivity detail = AppDriver.start(InformationDetailActivity.class, started);
        AppDriver.waitUntil("the article page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WebView web = findWebView(detail.getWindow().getDecorView());
                String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
                // The page URL must end in the id i2, followed by a query string.
                return url != null && url.startsWith("https://webview.example/information/information/i2?");
            }
        });
    }

    @Test
    public void otherOpenedPushesOpenSystemMessagesOnlyForALoggedInUser() {
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, 8, "{\"messageType\":\"NOTICE\",\"refId\":\"m1\"}");
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, 9, "not json");
        // While signed out, neither a NOTICE extra nor an unparseable extra starts a screen.
        assertNull(shadowOf(AppContext.getInstance()).getNextStartedActivity());

        SignIn.as("13800090002");
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, 10, "{\"messageType\":\"NOTICE\",\"refId\":\"m1\"}");
        Intent started = shadowOf(AppContext.getInstance()).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), started.getComponent().getClassName());
        // Once signed in, a missing extra also opens SystemMessageActivity.
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, 11, null);
        assertEquals(SystemMessageActivity.class.getName(),
                shadowOf(AppContext.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customMessagePostsEvent4102WhileLoggedInElseClearsItsNotification() {
        // Signed out: no 4102 is posted, and notification 12 is cleared instead.
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, 12, null);
        assertFalse(events.contains(4102));
        assertTrue(JPushInterface.getClearedNotificationIds().contains(12));

        SignIn.as("13800090003");
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, 13, null);
        assertTrue(events.contains(4102));
        // Signed in: 4102 is posted, and notification 13 is left in place.
        assertFalse(JPushInterface.getClearedNotificationIds().contains(13));
    }

    @Test
    public void aliasIsTheUsersIdAfterLoginAndPushStopsWhenDisabledOrLoggedOut() {
        ActivityController<MainActivity> main = AppDriver.build(MainActivity.class, null).setup();
        // No user is signed in, so after setup push is stopped.
        assertTrue(JPushInterface.isPushStopped(context));

        SignIn.as("13800090004");
        // The alias must equal this id, taken from the profile that SignIn saved.
        String userId = UserManager.getUserInfo().data.id;
        // Pausing and resuming makes MainActivity apply the new login and push state. Each check
        // below depends on that happening on resume.
        main.pause().resume();
        assertFalse(JPushInterface.isPushStopped(context));
        assertEquals(userId, JPushInterface.getAlias());

        // Turning push off stops it even though the user is still signed in.
        UserManager.setPushEnabled(false);
        main.pause().resume();
        assertTrue(JPushInterface.isPushStopped(context));

        UserManager.setPushEnabled(true);
        main.pause().resume();
        assertFalse(JPushInterface.isPushStopped(context));
        // Signing out stops push again, even though the push setting is on.
        UserManager.clearUserInfo();
        main.pause().resume();
        assertTrue(JPushInterface.isPushStopped(context));
    }

    /** Sends what JPush sends to the app's package, as Android delivers it. */
    private void broadcast(String action, int notificationId, String extra) {
        Intent intent = new Intent(action);
        // The category and package are set to the app's package, and setPackage makes the intent
        // explicit to this app.
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        // The broadcast is queued on the main looper. Idling runs the receiver before this method
        // returns, so callers can assert right away.
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first WebView found, or null if the tree
     * has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
