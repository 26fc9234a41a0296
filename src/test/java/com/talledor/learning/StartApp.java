/*
 * Walks the app from its launcher: it builds SplashActivity, then builds each activity the current
 * one starts, handing it that intent, until one starts nothing. It then pauses two seconds of wall
 * time and prints the last screen's class and contents.
 */
package com.talledor.learning;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.talledor.learning.LoginModule.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: starts the app at its launcher, follows the screens it
 * opens and prints the one it reaches. -Dpermissions=granted starts with storage allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() throws ClassNotFoundException {
        // Only the exact value "granted" grants the two storage permissions. Any other value, or
        // none, leaves them as the shadow application has them.
        if ("granted".equals(System.getProperty("permissions"))) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // A started intent with no component would throw NullPointerException here. A class
            // that is not an Activity makes asSubclass throw ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
        }
        // This is a wall-clock pause rather than looper time. It gives the last screen's work two
        // real seconds before its contents are printed.
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n" + screen(activity));
    }
}
