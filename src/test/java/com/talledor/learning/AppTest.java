package com.talledor.learning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.talledor.learning.Syllabus.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the backend stand-in, started once at BuildConfig.SERVER_URL. */
public abstract class AppTest {

    /**
     * Static, so one server serves the whole run. It is started on first use and only reset
     * afterwards.
     */
    protected static BackendServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = BackendServer.start(BuildConfig.SERVER_URL);
        }
        // Reset before each test so server state from an earlier test cannot affect this one.
        server.reset();
        // snackbars then come and go without animations, which Robolectric's clock runs unevenly
        shadowOf((AccessibilityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        // the app's statics outlive each test's application
        AppController.manager = null;
        HomeActivity.arrSyllabus.clear();
    }

    /**
     * Nothing of this test may reach the next one: no reply of its requests, and no snackbar or
     * animation left running (the support library's snackbar queue and animations are static).
     */
    @After
    public void settle() throws InterruptedException {
        // Cancelled first, so none of this test's replies are delivered during the idle below.
        Ion.getDefault(RuntimeEnvironment.getApplication()).cancelAll();
        // Gives Ion's threads time to post what they still hold, so the idle below runs it here
        // rather than in the next test.
        Thread.sleep(50);
        // Ten seconds of looper time outlast a long snackbar and its animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Runs the main looper, where Ion answers, until the condition holds; its clock moves on as
     * on a device, so animations (a snackbar replacing another) finish.
     */
    public static void await(BooleanSupplier condition) {
        // A ten-second wall-clock limit, independent of the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the main looper's clock by 10 ms per round. The sleep gives Ion's worker
            // threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void awaitText(Activity activity, String text) {
        await(() -> screen(activity).contains(text));
    }

    /** The activity that the given one started, run up to its first screen. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the next started activity off the queue, so two calls see two different
        // activities. If nothing was started, the intent is null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts shown on the activity's window, one a line. */
    public static String screen(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped with all its children, so a gone fragment's texts do not count.
        if (!view.isShown()) {
            return;
        }
        // Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the mic and answers the speech recognizer that it starts with what was heard. */
    public static void speak(Activity activity, View mic, String... heard) {
        mic.performClick();
        // The recognizer must be the next started activity; any earlier unconsumed start would be
        // taken here instead.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(heard))));
        // Runs whatever the result handling posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only sets the text and runs no looper, unlike click.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted, such as a fragment transaction. Network replies still need
        // await.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
