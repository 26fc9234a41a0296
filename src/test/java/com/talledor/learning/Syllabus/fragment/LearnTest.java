/*
 * Walks the learning path of the signed-in user: course, then level, then sub-level, then
 * questions. Locked or empty entries only show toasts. Spoken answers are checked without regard
 * to case, recorded on the server, and resumed on a later visit, and a delayed advance moves on
 * after a correct one. Also covered are the translation for non-English users, retrying a failed
 * question request, re-doing a finished unit, pull to refresh, and the one-time tour. Several
 * tests set HomeActivity's static ids directly, because opening a fragment by hand skips the taps
 * that would set them.
 */
package com.talledor.learning.Syllabus.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talledor.learning.R;
import com.talledor.learning.Syllabus.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import me.toptas.fancyshowcase.FancyShowCaseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearnTest extends SignedIn {

    /**
     * Each tap waits for its text to appear, so the three lists can load one after another.
     */
    QuestionFragment openQuestions(String course, String level, String subLevel) {
        tap(home.findViewById(R.id.frame_main), course);
        tap(home.findViewById(R.id.frame_main), level);
        tap(home.findViewById(R.id.frame_main), subLevel);
        return question();
    }

    /**
     * Every QuestionFragment that opens starts its own voice-data check, so each opening is
     * answered here before the test goes on.
     */
    QuestionFragment question() {
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof QuestionFragment);
        QuestionFragment fragment = (QuestionFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        passVoiceCheck();
        return fragment;
    }

    /** Answers by voice: the recognizer hears the phrases and the first one is tapped. */
    void answer(String... heard) {
        speak(home, home.findViewById(R.id.iv_mic), heard);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_answer1)).performClick();
        // Runs what the tap posted, so that the verdict is shown before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void levelsAndSubLevelsOpenInOrder() {
        View frame = home.findViewById(R.id.frame_main);
        tap(frame, "English");
        tap(frame, "Intermediate");
        // Intermediate stays locked until Beginner is done, and Advanced has no levels at all;
        // both only toast and stay on the list.
        assertEquals("Please complete your Previous levels.", ShadowToast.getTextOfLatestToast());
        tap(frame, "Advanced");
        assertEquals("Does not have any levels.", ShadowToast.getTextOfLatestToast());
        tap(frame, "Beginner");
        tap(frame, "Animals");
        assertEquals("Please complete your Previous levels.", ShadowToast.getTextOfLatestToast());
        tap(frame, "Greetings");
        question();
        awaitText(home, "Question 1 : How do you greet someone in the morning?");
    }

    @Test
    public void spokenAnswersAreCheckedRecordedAndResumed() {
        QuestionFragment fragment = openQuestions("English", "Beginner", "Greetings");
        awaitText(home, "Question 1 : How do you greet someone in the morning?");
        // The question is read aloud only after the engine reports success in passVoiceCheck.
        await(() -> "How do you greet someone in the morning?".equals(shadowOf(fragment.mTTS).getLastSpokenText()));
        awaitText(home, "Nothing to Translate! Your default language is English.");

        // The recognizer hears two phrases and the first is tapped, so "good night" is scored as
        // wrong even though "good morning" was also heard.
        answer("good night", "good morning");
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_wrong).getVisibility());
        MediaPlayer wrong = fragment.mPlayer;
        assertEquals(NO, shadowOf(wrong).getDataSource());
        assertTrue(screen(home).contains("Question 1 :"));

        // Upper-case speech is accepted, which shows the comparison ignores case.
        answer("GOOD MORNING");
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_correct).getVisibility());
        assertEquals(CLAPPING, shadowOf(fragment.mPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(wrong).getState());
        // said again before the advance: still one step forward
        answer("good morning");
        // Five seconds of looper time cover the delayed advance. Landing on question 2 rather than
        // past it shows that the repeated correct answer advanced only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitText(home, "Question 2 : What do you say when you leave?");

        // the first answer was recorded: a new visit resumes at question 2
        home.onBackPressed();
        // Back returns to the sub-level list, and reopening Greetings must resume at the first
        // unanswered question.
        tap(home.findViewById(R.id.frame_main), "Greetings");
        question();
        awaitText(home, "Question 2 : What do you say when you leave?");

        answer("goodbye");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitText(home, "You have completed this unit.");
        // Finishing Greetings unlocks Animals, which was refused with a toast in the first test.
        tap(home.findViewById(R.id.frame_main), "Animals");
        question();
        awaitText(home, "Question 1 : Which animal says woof?");

        // home within the advance's delay: the left screen is not advanced
        answer("dog");
        // Leaving for home before the delay ends means the delayed advance must not act on the
        // screen that was left; the course list must still be showing afterwards.
        click(home, R.id.iv_home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitText(home, "Numbers");
    }

    @Test
    public void otherLanguagesSeeTheTranslation() {
        // Signs in again as user 2 with Spanish, which builds a new HomeActivity over the fields
        // left by the setup.
        signIn("2", "Spanish");
        openQuestions("English", "Beginner", "Greetings");
        await(() -> ((TextView) home.findViewById(R.id.tv_translated_question)).getText().toString()
                .equals("[es] How do you greet someone in the morning? "));
    }

    @Test
    public void failedQuestionRequestOffersRetry() {
        // Sub-level 99 has no questions, so the request fails and a retry dialog appears.
        HomeActivity.subLevelId = "99";
        home.replaceFragment(QuestionFragment.newInstance("99", "1"));
        question();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No questions found.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();

        // The static id is changed before the retry, so the repeated request asks for sub-level 1
        // and succeeds.
        HomeActivity.subLevelId = "1";
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitText(home, "Question 1 : How do you greet someone in the morning?");
    }

    @Test
    public void unitsOpenInOrderAndAskBeforeARepeat() {
        // These statics are set by hand because opening UnitFragment directly skips the course,
        // level and sub-level taps.
        HomeActivity.id = "1";
        HomeActivity.levelId = "1";
        HomeActivity.subLevelId = "2";
        home.replaceFragment(UnitFragment.newInstance("Animals"));
        View frame = home.findViewById(R.id.frame_main);
        tap(frame, "Farm");
        assertEquals("Please complete your Previous Units.", ShadowToast.getTextOfLatestToast());
        tap(frame, "Zoo");
        assertEquals("Does not have any slides to practice.", ShadowToast.getTextOfLatestToast());

        // Once the unit is completed, reopening the fragment reloads the units, and tapping Pets
        // asks before a repeat.
        server.complete("1", "3");
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        home.replaceFragment(UnitFragment.newInstance("Animals"));
        tap(home.findViewById(R.id.frame_main), "Pets");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Already Did this unit wants to do it again!", shadowOf(again).getTitle());
        // Confirming the dialog opens the unit's questions again.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        question();
    }

    @Test
    public void pullToRefreshAsksForCoursesAgain() throws Exception {
        RecyclerView courses = home.findViewById(R.id.recycler_syllabus);
        await(() -> courses.getAdapter() != null);
        // A refresh installs a new adapter, so a change in the adapter's identity shows that the
        // request was made again.
        RecyclerView.Adapter<?> first = courses.getAdapter();
        pull();
        await(() -> courses.getAdapter() != first);
        assertEquals(2, courses.getAdapter().getItemCount());
    }

    @Test
    public void levelsPulledTwiceAreListedOnce() throws Exception {
        tap(home.findViewById(R.id.frame_main), "English");
        RecyclerView levels = home.findViewById(R.id.recycler_syllabus_level);
        await(() -> levels.getAdapter() != null);
        RecyclerView.Adapter<?> first = levels.getAdapter();
        pull();
        pull();
        await(() -> levels.getAdapter() != first);
        // The second pull's reply can arrive after the first adapter change. One wall-clock second
        // lets it land, and the count of 3 shows the two replies were not appended together.
        long end = System.currentTimeMillis() + 1000; // the second reply too
        await(() -> System.currentTimeMillis() > end);
        assertEquals(3, levels.getAdapter().getItemCount());
    }

    /** Pulls the shown list down, as a swipe does. */
    void pull() throws Exception {
        // No public API fires the refresh listener, so it is read by reflection. getDeclaredField
        // throws NoSuchFieldException if the support library names the field differently.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipeToRefresh))).onRefresh();
    }

    @Test
    public void tourShowsOnceAndGoesAwayOnTap() {
        awaitText(home, "Click on the Syllabus \n for levels");
        View tour = find(FancyShowCaseView.class);
        // An ACTION_UP touch at (1, 1) is enough to dismiss the tour.
        tour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(screen(home).contains("Click on the Syllabus"));

        // A fresh activity must not show the tour again, so having shown it once must persist
        // beyond the first activity.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        awaitText(home, "Numbers");
        assertFalse(screen(home).contains("Click on the Syllabus"));
    }

    /**
     * Only the decor view's direct children are searched, where the showcase view is found. It
     * throws AssertionError if none of them has the type.
     */
    View find(Class<?> type) {
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                return decor.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
