/*
 * Exercises HomeActivity for the signed-in English user prepared by SignedIn. It covers recreating
 * the activity, toggling the drawer and using its Word Box, Home and Logout entries, the two-press
 * back exit, and the connectivity banner. It also covers the word box, which lists completed
 * answers and scores spoken repeats with the clapping or no sound. server.complete must run before
 * the word box opens, because the box lists what was completed at that moment.
 */
package com.talledor.learning.Syllabus.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talledor.learning.AppController;
import com.talledor.learning.LoginModule.activity.LoginActivity;
import com.talledor.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends SignedIn {

    /**
     * Tests that answer the speech engine's data check some other way call showWordBox alone.
     */
    WordListFragment openWordBox() {
        WordListFragment words = showWordBox();
        passVoiceCheck();
        return words;
    }

    WordListFragment showWordBox() {
        home.findViewById(R.id.tv_word_box).performClick();
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof WordListFragment);
        // The fragment is looked up again only after the await, because the drawer click replaces
        // it asynchronously.
        return (WordListFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_main);
    }

    @Test
    public void recreatedHomeShowsOneCourseList() {
        awaitText(home, "Numbers");
        // recreate() destroys and rebuilds the activity, and saved fragments are restored. A
        // single child in the frame then shows that the course list was not added again on top of
        // the restored one.
        home = homeController.recreate().get();
        awaitText(home, "Numbers");
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.frame_main)).getChildCount());
    }

    @Test
    public void drawerOpensWordBoxHomeAndLogout() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.iv_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.findViewById(R.id.iv_menu).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        openWordBox();
        awaitText(home, "Word Box");
        home.findViewById(R.id.tv_home).performClick();
        // Advances the main looper by 300 ms, so that work the Home tap posts with a delay runs
        // before the title is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        awaitText(home, "Learning App");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof SyllabusFragment);

        home.findViewById(R.id.tv_logout).performClick();
        // Logout clears the stored id to an empty string, not to null.
        assertEquals("", AppController.getManager().getId());
        assertTrue(home.isFinishing());
        next(home, LoginActivity.class);
    }

    /** Runs the drawer's slide, which only moves as it is drawn. */
    static void settle(DrawerLayout drawer) {
        // Forty steps of 25 ms make one second of looper time. Each step is followed by
        // computeScroll, so the drawer's scroller moves as if a frame had been drawn.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            drawer.computeScroll();
        }
    }

    @Test
    public void backAsksTwiceOnCoursesAndStepsBackElsewhere() {
        tap(home.findViewById(R.id.frame_main), "English");
        awaitText(home, "Beginner");
        // Inside a course, back steps up to the course list and leaves the activity running.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        awaitText(home, "Numbers");
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // On the course list the first press only warns; the expected text keeps its trailing
        // space.
        assertEquals("Press back button again to exit ", ShadowToast.getTextOfLatestToast());
        // idle() runs only tasks that are already due and does not move the clock, so the second
        // press follows the first at once and finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannerFollowsConnectivity() {
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        TextView banner = home.findViewById(R.id.tv_check_connection);

        // A null active network counts as offline; the broadcast makes the screen read the
        // connection state again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Could not Connect to internet...", banner.getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) banner.getBackground()).getColor());
        assertEquals(View.VISIBLE, banner.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("We are back...", banner.getText().toString());
        // The connected color is compared with its resource value rather than with a literal.
        assertEquals(home.getResources().getColor(R.color.connected), ((ColorDrawable) banner.getBackground()).getColor());
        // One more second of looper time passes, and the "back" banner must hide itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void wordBoxListsCompletedAnswersToPractise() {
        server.complete("1", "1");
        server.complete("1", "3");
        WordListFragment words = openWordBox();
        // Two completed answers give the count "2 Words", and the first row holds "Good morning".
        awaitText(home, "2 Words");
        RecyclerView list = home.findViewById(R.id.recycler_word);
        View row = list.getChildAt(0);
        assertEquals("Good morning", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.iv_listen).performClick();
        // mTTS is read straight from the fragment, so the check sees exactly what that engine
        // spoke.
        assertEquals("Good morning", shadowOf(words.mTTS).getLastSpokenText());

        // "good morning" matches the lowercase form of the row's text and plays the clapping
        // sound; "good evening" does not match and plays the no sound.
        speak(home, row.findViewById(R.id.iv_mic), "good morning");
        MediaPlayer right = words.mPlayer;
        assertEquals(CLAPPING, shadowOf(right).getDataSource());
        speak(home, row.findViewById(R.id.iv_mic), "good evening");
        assertEquals(NO, shadowOf(words.mPlayer).getDataSource());
        // The first player must be in END, meaning it was released when the second answer replaced
        // it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(right).getState());
    }

    @Test
    public void wordBoxWithoutVoiceDataStillChecksAnswers() {
        server.complete("1", "1");
        WordListFragment words = showWordBox();
        Intent check = shadowOf(home).getNextStartedActivity();
        // A failed voice-data check must start the install-data screen, and the word list and
        // answer checking must still work.
        shadowOf(home).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(home).getNextStartedActivity().getAction());
        awaitText(home, "1 Words");

        View row = ((RecyclerView) home.findViewById(R.id.recycler_word)).getChildAt(0);
        row.findViewById(R.id.iv_listen).performClick();
        speak(home, row.findViewById(R.id.iv_mic), "good morning");
        assertEquals(CLAPPING, shadowOf(words.mPlayer).getDataSource());
    }

    @Test
    public void emptyWordBoxShowsTheServersMessage() {
        openWordBox();
        awaitText(home, "Your word box is empty. Complete some questions first.");
        // With nothing completed, the server's message is shown in place of a word count.
        assertFalse(screen(home).contains(" Words"));
    }
}
