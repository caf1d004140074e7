/*
 * Drives the app by hand rather than asserting anything. follow keeps launching whatever activity
 * the current screen starts until the app goes quiet. start optionally rebuilds the login screen
 * with a type, fills it from system properties, submits it and follows again. The final screen's
 * decor view is then drawn into a bitmap and walked for its texts.
 */
package com.alrovik.partner1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovik.partner1.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (scripts/start.sh), not a test: starts the app from SplashActivity against the
 * API server that api.base.url names, follows the screens it opens, optionally logs in
 * (-Dstart.type=restaurant|merchant -Dstart.email=... -Dstart.password=...), saves a PNG of the
 * screen reached as target/screen.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Returns the last activity launched. Each round idles the main looper and launches any newly
     * started activity, resetting the counter, so it returns only after about 100 rounds, roughly
     * 3 seconds at 30 ms each, with nothing new started.
     */
    private static Activity follow(Activity screen) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The intent's component gives the class; asSubclass throws ClassCastException if
                // it is not an Activity, and setup creates, starts and resumes it.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                i = 0;
            }
            // A real sleep, not only looper idling, gives background threads time to post their
            // results back to the main looper.
            Thread.sleep(30);
        }
        return screen;
    }

    /**
     * A depth-first walk that stops at any view that is not VISIBLE, so nothing under an INVISIBLE
     * or GONE parent is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            // For an EditText the hint is printed instead of its content, so an empty field still
            // shows what it is for, and typed text is never printed.
            CharSequence text = view instanceof EditText ? ((EditText) view).getHint() : ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void start() throws Exception {
        Activity screen = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String type = System.getProperty("start.type");
        // Logs in only when a type is given and the screen reached has a login button; otherwise
        // the screen is captured as it is.
        if (type != null && screen.findViewById(R.id.btnLogin) != null) {
            // The extra is added to the current intent and the activity is built again from it, so
            // a fresh instance starts with the login type.
            screen.getIntent().putExtra("login_type", type);
            screen = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().get();
            ((EditText) screen.findViewById(R.id.etEmail)).setText(System.getProperty("start.email"));
            ((EditText) screen.findViewById(R.id.etPassword)).setText(System.getProperty("start.password"));
            screen.findViewById(R.id.btnLogin).performClick();
            // If the login opens nothing, the rebuilt login screen stays the result.
            screen = follow(screen);
        }
        View root = screen.getWindow().getDecorView();
        // The size comes from the decor view's layout after setup; createBitmap throws if either
        // dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + " (target/screen.png)");
        printTexts(root);
    }
}
