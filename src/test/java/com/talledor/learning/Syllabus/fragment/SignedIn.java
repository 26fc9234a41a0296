/*
 * Base for the Syllabus tests. Before each test it registers media info for the two sound URIs,
 * makes English available to the shadow speech engine, and signs in user 1 with English on a
 * freshly built HomeActivity. The helpers answer the speech engine's data check and tap views by
 * their visible text; tap waits until the text appears, then climbs to the clickable ancestor.
 */
package com.talledor.learning.Syllabus.fragment;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talledor.learning.AppController;
import com.talledor.learning.AppTest;
import com.talledor.learning.R;
import com.talledor.learning.Syllabus.activity.HomeActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in English user on the home screen, with the device's sounds and speech engine. */
public abstract class SignedIn extends AppTest {

    /**
     * ShadowMediaPlayer refuses a data source that has no registered media info. Tests compare a
     * player's data source to these values.
     */
    static final DataSource CLAPPING = DataSource.toDataSource("android.resource://com.talledor.learning/" + R.raw.clapping);
    static final DataSource NO = DataSource.toDataSource("android.resource://com.talledor.learning/" + R.raw.no);
    ActivityController<HomeActivity> homeController;
    HomeActivity home;

    @Before
    public void signIn() {
        ShadowMediaPlayer.addMediaInfo(CLAPPING, new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.addMediaInfo(NO, new ShadowMediaPlayer.MediaInfo());
        // Makes the shadow engine report English as available when the screens ask for it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        signIn("1", "English");
    }

    /**
     * Overwrites the stored id and language, then builds a new home. homeController is kept so
     * that tests can recreate the activity.
     */
    void signIn(String id, String language) {
        AppController.getManager().setId(id);
        AppController.getManager().setLanguage(language);
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
    }

    /** Answers the speech engine's data check that the screen started; the engine then comes up. */
    void passVoiceCheck() {
        // The next started activity must be the data check, or the test fails. Each screen that
        // uses speech starts one.
        Intent check = shadowOf(home).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(home).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        // The shadow engine does not report readiness by itself, so its init listener is called
        // with SUCCESS here.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Taps the row, or other clickable, that shows the text. */
    static void tap(View root, String text) {
        await(() -> find(root, text) != null);
        find(root, text).performClick();
        // Runs the work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        // Matching is exact and case-sensitive. From the matching TextView the loop climbs to the
        // first view with a click listener, stopping before the root, whose parent is not a View.
        // Example: a clickable row holding a TextView "English" returns the row.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
        }
        // The search is depth-first, so the first match in child order wins. A text with no
        // clickable ancestor yields nothing from that branch.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
