/*
 * Changes the active network through Robolectric's ConnectivityManager shadow and broadcasts
 * CONNECTIVITY_ACTION as Android does. It then checks how MainActivity reacts. The no-network bar
 * ll_not_net appears when the network is lost and hides when it returns. For a signed-in user, the
 * mine tab reloads the profile, so a nickname changed on the server in the meantime shows up.
 */
package com.zenbetra.currencyknowledge.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.MainActivity;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.model.req.user.ModifyInfoParam;
import com.zenbetra.currencyknowledge.network.service.UserApi;
import com.zenbetra.currencyknowledge.session.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

/**
 * A connectivity change, broadcast as Android does, reaches NetWorkReceiver, whose event 4100
 * makes the main screen's tabs check the network and reload.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

    /**
     * Each test instance gets its own context reference.
     */
    private final Context context = AppContext.getContext();

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void losingTheNetworkShowsTheHomeBarAndRegainingItHidesIt() {
        MainActivity main = AppDriver.start(MainActivity.class, null);
        View notNet = main.findViewById(R.id.ll_not_net);
        // At start the no-network bar is hidden.
        assertEquals(View.GONE, notNet.getVisibility());

        setNetwork(false);
        // The receiver's event must have reached the screen by the time setNetwork returns,
        // because the looper was idled there.
        assertEquals(View.VISIBLE, notNet.getVisibility());
        setNetwork(true);
        assertEquals(View.GONE, notNet.getVisibility());
    }

    @Test
    public void aConnectivityChangeReloadsTheMineTabForALoggedInUser() {
        // The server is brought up before signing in, the order SignIn.as itself keeps.
        AppDriver.server();
        SignIn.as("13800090011");
        MainActivity main = AppDriver.start(MainActivity.class, null);
        // Switches to the mine tab; idling lets the click's handlers run.
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final TextView nickname = (TextView) main.findViewById(R.id.tv_nickname);
        // The first profile load fills in the nickname, so the text must not be empty.
        AppDriver.waitUntil("the user's nickname", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !nickname.getText().toString().isEmpty();
            }
        });
        // lets the refreshes of the start finish
        AppDriver.pass(500);

        // The nickname is changed on the server directly, not through the screen. Only a reload
        // can show the new name.
        ModifyInfoParam rename = new ModifyInfoParam(null, "网络重连后");
        ApiClient.getInstance().create(UserApi.class)
                .modifyUserInfo(rename.getHeaders(), rename.getBodyParams()).toBlocking().subscribe();
        // The network was already connected, yet broadcasting a connected network is enough to
        // make the tab reload.
        setNetwork(true);
        AppDriver.waitUntil("the new nickname", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "网络重连后".equals(nickname.getText().toString());
            }
        });
    }

    /** Sets the active network and broadcasts the change as Android does. */
    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi type, subtype 0, available. Both DetailedState and State follow the connected
        // flag.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receiver, and what it posts, before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
