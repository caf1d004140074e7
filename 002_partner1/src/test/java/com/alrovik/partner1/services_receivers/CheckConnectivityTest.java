/*
 * Simulates the system's connectivity changes and checks how the app reacts. network sets the
 * shadow connectivity manager's active network to Wi-Fi in the given state, sends
 * CONNECTIVITY_ACTION with EXTRA_NO_CONNECTIVITY, and idles the main looper so the receiver runs.
 * The tests check the toasts, NoInternetActivity starting and finishing, and the order board
 * reloading on regain.
 */
package com.alrovik.partner1.services_receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.activities.NoInternetActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The system's connectivity broadcasts: the no-internet screen on loss, the screens reload on regain. */
@Config(qualifiers = "w480dp-h2000dp")
public class CheckConnectivityTest extends AppTest {

    /**
     * Joins the tvName text of each laid-out order row with '|', or gives "" while the list is
     * absent.
     */
    private static String orderRows(HomeActivity home) {
        StringBuilder rows = new StringBuilder();
        RecyclerView rv = home.findViewById(R.id.rvOrders);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(R.id.tvName);
            if (text != null) rows.append(text.getText()).append('|');
        }
        return rows.toString();
    }

    private static void network(NetworkInfo.State state, boolean lost) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // ShadowNetworkInfo.newInstance takes a null detailed state, type Wi-Fi, subtype 0,
        // isAvailable true, and the given state.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, lost));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLostNetworkShowsTheNoInternetScreenAndARegainedOneReloadsTheBoard() {
        HomeActivity home = loginRestaurant();
        home.findViewById(R.id.flOrders).performClick();
        waitUntil(() -> orderRows(home).contains("AL-9003"));

        network(NetworkInfo.State.DISCONNECTED, true);
        assertEquals("Internet Connection Lost", ShadowToast.getTextOfLatestToast());
        // Launching the intent started on loss gives a live offline screen, so its finishing can
        // be checked once the network returns.
        NoInternetActivity offline = launch(nextStarted());
        // The order is added while offline, so AL-9007 appears only if the regain reloads the
        // board.
        JsonObject newOrder = server.find("orders", "id", "9003").deepCopy();
        newOrder.addProperty("id", "9007");
        newOrder.addProperty("order_number", "AL-9007");
        server.list("orders").add(newOrder);

        network(NetworkInfo.State.CONNECTED, false);
        assertEquals("Internet Connected", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());
        waitUntil(() -> orderRows(home).contains("AL-9007"));
    }

    @Test
    public void aNetworkStillConnectingIsNeitherLostNorBack() {
        HomeActivity home = loginRestaurant();
        // CONNECTING without the no-connectivity flag must produce no toast and start no activity.
        network(NetworkInfo.State.CONNECTING, false);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
