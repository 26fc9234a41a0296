/*
 * Drives the login screen's Facebook and Google buttons under Robolectric, answering the sign-in
 * screen each button starts with a hand-built result intent. A first sign-in with an unseen id
 * must lead to the signup fragment, prefilled from the returned fields and with both password rows
 * hidden. Registering there finishes login and opens home. A second sign-in with the same id must
 * skip signup and take the stored name. A cancelled Facebook result must leave the login fragment
 * in place and the activity running.
 */
package com.talledor.learning;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talledor.learning.LoginModule.activity.LoginActivity;
import com.talledor.learning.LoginModule.fragment.LoginFragment;
import com.talledor.learning.LoginModule.fragment.SignupFragment;
import com.talledor.learning.Syllabus.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest extends AppTest {

    private LoginActivity login;

    @Before
    public void openLogin() {
        // setup() takes the activity through create, start and resume, so the login fragment's
        // buttons exist before any click. The tests call this again mid-test to stand for a later
        // visit on a new activity.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Taps the button and answers the sign-in screen that it opens. */
    private void signIn(int button, String action, int resultCode, String... fields) {
        click(login, button);
        // getNextStartedActivity pops the intent, so each call sees only what this click started;
        // it is null if nothing was started, and getAction would then throw.
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals(action, request.getAction());
        Intent result = new Intent();
        for (int i = 0; i < fields.length; i += 2) {
            result.putExtra(fields[i], fields[i + 1]);
        }
        // receiveResult sends the result to the activity's onActivityResult with the same request
        // code the activity used to start the request.
        shadowOf(login).receiveResult(request, resultCode, result);
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    @Test
    public void facebookNewUserSignsUpThenIsKnown() {
        signIn(R.id.tv_facebook, "com.facebook.login.LOGIN", Activity.RESULT_OK,
                "id", "fb-900", "name", "New Face", "email", "face@example.com", "birthday", "1998-07-04");
        await(() -> login.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof SignupFragment);
        assertEquals("New Face", text(R.id.et_name));
        assertEquals("face@example.com", text(R.id.et_email));
        assertEquals("1998-07-04", text(R.id.tv_dob));
        // A social sign-up does not ask for a password, so both the password row and the confirm
        // row must be hidden.
        assertEquals(View.GONE, login.findViewById(R.id.ll_password).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_cn_password).getVisibility());

        type(login, R.id.et_number, "55512345");
        click(login, R.id.tv_register);
        await(login::isFinishing);
        next(login, HomeActivity.class);

        openLogin();
        // Only id and name come back this time, so reaching home without the signup form shows the
        // account was found by its id.
        signIn(R.id.tv_facebook, "com.facebook.login.LOGIN", Activity.RESULT_OK, "id", "fb-900", "name", "New Face");
        await(login::isFinishing);
        assertEquals("New Face", AppController.getManager().getName());
        next(login, HomeActivity.class);
    }

    @Test
    public void googleSignInThroughRequest9001() {
        signIn(R.id.tv_google, "com.google.android.gms.auth.GOOGLE_SIGN_IN", Activity.RESULT_OK,
                "id", "g-777", "name", "Gee User", "email", "gee@example.com");
        await(() -> login.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof SignupFragment);
        assertEquals("gee@example.com", text(R.id.et_email));
        assertEquals(View.GONE, login.findViewById(R.id.ll_password).getVisibility());
        type(login, R.id.et_number, "55512345");
        // The Google result carries no birthday, so the date must be typed before registering.
        type(login, R.id.tv_dob, "1990-01-01");
        click(login, R.id.tv_register);
        await(login::isFinishing);

        openLogin();
        signIn(R.id.tv_google, "com.google.android.gms.auth.GOOGLE_SIGN_IN", Activity.RESULT_OK, "id", "g-777");
        await(login::isFinishing);
        // The second Google result has no name extra, so "Gee User" must come from the account
        // stored at registration.
        assertEquals("Gee User", AppController.getManager().getName());
        next(login, HomeActivity.class);
    }

    @Test
    public void cancelledFacebookSignInStaysOnLogin() {
        // No extras are passed; a cancel gets only the toast and must neither finish the activity
        // nor swap out the login fragment.
        signIn(R.id.tv_facebook, "com.facebook.login.LOGIN", Activity.RESULT_CANCELED);
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof LoginFragment);
    }
}
