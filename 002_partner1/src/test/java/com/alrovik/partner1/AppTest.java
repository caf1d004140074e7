package com.alrovik.partner1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.activities.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.androidnetworking.common.ANRequest;

import apiserver.ApiServer;

/**
 * Base of the tests that drive the app against the stub API server: the server starts once, and
 * each test begins from the data file's state with nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static because launch is static; every controller launch makes is ended and dropped after
     * each test.
     */
    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<>();

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // One server instance serves every test, and reset returns its data to the data file's
        // state.
        server = ApiServer.shared();
        server.reset();
        // The local broadcasts start empty too: no screen of an earlier test's app receives them.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is static, so setting it to null makes the next getInstance build a fresh
        // manager.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets the requests still in flight finish inside this test, so that a late answer does not
     * reach the next test's app.
     */
    @After
    public void finishRequests() throws Exception {
        // Settle first, so late answers land while this test's screens still exist and before they
        // are destroyed.
        settle();
        // The test's screens end with it, so none of them is laid out again in the next test.
        for (ActivityController<?> controller : LAUNCHED) {
            try {
                // A screen the test already finished or destroyed can throw here; it is skipped so
                // the rest still end.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyEnded) {
            }
        }
        LAUNCHED.clear();
    }

    /**
     * Waits for the app's own state: no request in flight and every answer handled. A change seen on
     * the server comes before the app has its answer.
     */
    protected static void settle() {
        ThreadPoolExecutor executor;
        try {
            // The library's EXECUTOR is read by reflection; if the field cannot be read the test
            // fails at once instead of waiting on nothing.
            Field field = ANRequest.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            executor = (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // An answer handled on the way may send a further request: wait until none was sent.
        long sent;
        do {
            sent = executor.getTaskCount();
            // If an answer sends a follow-up, the task count moves, say from 3 to 4, during this
            // wait, so the loop waits again.
            waitUntil(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
        } while (executor.getTaskCount() != sent);
    }

    /** The fragment with the tag once the manager shows it with its view. */
    protected static <T extends Fragment> T shown(FragmentManager manager, String tag) {
        // Both checks are needed: a fragment found by tag before its view exists would be returned
        // with a null view.
        waitUntil(() -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).getView() != null);
        @SuppressWarnings("unchecked") T fragment = (T) manager.findFragmentByTag(tag);
        return fragment;
    }

    /** The showing dialog that holds the view, or null: the newest dialog may be another, such as a progress dialog. */
    protected static Dialog showing(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, so the most recent dialog holding the view wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) return shown.get(i);
        }
        return null;
    }

    /** Runs the main looper until the condition holds, as the network answers arrive on it. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 15-second wall-clock limit; the looper is idled about every 10 ms because answers are
        // posted from other threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle, so anything posted as the condition became true runs before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app started, once it has started one. */
    protected static Intent nextStarted() {
        // One-element array because the lambda can only capture an effectively final local; each
        // started intent is read from the queue once, so the first non-null one is kept.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity that an intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name an explicit component; its class is loaded by that name.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            // Recorded so finishRequests ends it after the test.
            LAUNCHED.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Fills in and sends the login screen; returns the screen for what follows. */
    protected static LoginActivity submitLogin(String type, String email, String password) {
        LoginActivity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.LOGIN_TYPE, type));
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs the data file's restaurant in and opens the home screen it reaches. */
    protected static HomeActivity loginRestaurant() {
        // These credentials must match the stub server's data file.
        submitLogin(LoginActivity.TYPE_RESTAURANT, "owner@olive-tree.example", "olive123");
        return launch(nextStarted());
    }

    /** Logs the data file's merchant in and opens the home screen it reaches. */
    protected static HomeActivity loginMerchant() {
        submitLogin(LoginActivity.TYPE_MERCHANT, "payments@olive-tree.example", "pay123");
        return launch(nextStarted());
    }
}
