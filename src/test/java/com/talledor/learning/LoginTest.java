/*
 * Robolectric tests that drive the login activity through its fragments against the backend server
 * started in AppTest. They cover form checks, email login, sign-up, password reset with a mailed
 * code, speech input and the privacy page. Each test types into views by id and clicks, then waits
 * for on-screen text or for the activity to finish. A successful login is confirmed through the
 * stored profile and HomeActivity being the next activity started.
 */
package com.talledor.learning;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.talledor.learning.LoginModule.activity.LoginActivity;
import com.talledor.learning.LoginModule.activity.WebActivity;
import com.talledor.learning.LoginModule.fragment.ChangePasswordFragment;
import com.talledor.learning.LoginModule.fragment.LoginFragment;
import com.talledor.learning.LoginModule.fragment.SignupFragment;
import com.talledor.learning.Syllabus.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    private LoginActivity login;

    @Before
    public void openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The fragment currently in the main frame, which tells the tests which screen is showing.
     */
    private Fragment screenFragment() {
        return login.getSupportFragmentManager().findFragmentById(R.id.frame_main);
    }

    /**
     * The click idles the main looper, but any network reply still has to be awaited by the
     * caller.
     */
    private void signIn(String email, String password) {
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
    }

    @Test
    public void loginFormIsCheckedBeforeAnyRequest() {
        // Each of these inputs must be rejected on the device itself, before any request is sent.
        signIn("", "secret1");
        awaitText(login, "Please enter your email.");
        signIn("learner@example", "secret1");
        awaitText(login, "Please enter a valid email address.");
        // A lone space must count as a missing password.
        signIn("learner@example.com", " ");
        awaitText(login, "Please enter your password.");
        // ShadowDialog records every dialog shown; null means the progress dialog never appeared,
        // so no request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emailLoginStoresProfileAndOpensHome() {
        signIn("learner@example.com", "wrong-password");
        // A wrong password leaves the login fragment in place and shows the server's message.
        awaitText(login, "Invalid email or password.");
        assertTrue(screenFragment() instanceof LoginFragment);

        signIn("learner@example.com", "secret1");
        // The reply arrives asynchronously; the activity finishes only after the profile has been
        // stored, so waiting on isFinishing covers both.
        await(login::isFinishing);
        assertEquals("1", AppController.getManager().getId());
        assertEquals("Asha Learner", AppController.getManager().getName());
        assertEquals("English", AppController.getManager().getLanguage());
        next(login, HomeActivity.class);
    }

    @Test
    public void signUpRegistersAndOpensHome() {
        click(login, R.id.tv_signup);
        assertTrue(screenFragment() instanceof SignupFragment);
        // English must be the default selection on the sign-up form.
        Spinner language = login.findViewById(R.id.spinner_language);
        assertEquals("English", language.getSelectedItem());

        type(login, R.id.et_name, "Mina Park");
        type(login, R.id.et_email, "mina@example.com");
        type(login, R.id.et_number, "1234567");
        click(login, R.id.tv_dob);
        // The date picker is the latest dialog shown. updateDate takes a 0-based month, so 1 means
        // February and the field reads 2001-02-03.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2001, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2001-02-03", ((TextView) login.findViewById(R.id.tv_dob)).getText().toString());
        // Position 16 must be Korean, as the assertion after registration checks.
        language.setSelection(16);
        ((CountryCodePicker) login.findViewById(R.id.ccp)).setCountryForNameCode("kr");
        type(login, R.id.et_password, "secret9");
        type(login, R.id.et_cn_password, "secret9");
        // Seven digits are refused for the kr country code, so registration stops with a phone
        // error; eight digits pass on the retry.
        click(login, R.id.tv_register);
        awaitText(login, "Please enter a valid phone number.");

        type(login, R.id.et_number, "12345678");
        click(login, R.id.tv_register);
        await(login::isFinishing);
        assertEquals("Korean", AppController.getManager().getLanguage());
        assertEquals("2001-02-03", AppController.getManager().getDob());
        next(login, HomeActivity.class);

        // A fresh activity shows the new account can log in with the password it registered with.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn("mina@example.com", "secret9");
        await(login::isFinishing);
        assertEquals("Mina Park", AppController.getManager().getName());
    }

    @Test
    public void forgottenPasswordIsChangedWithTheMailedCode() {
        click(login, R.id.tv_forgot);
        type(login, R.id.et_email, "learner@example.com");
        click(login, R.id.tv_send);
        await(() -> screenFragment() instanceof ChangePasswordFragment);
        // The code the server recorded as mailed to that address.
        String code = server.mailedCode("learner@example.com");

        // The leading 0 makes the code wrong, which must be refused while the change screen stays
        // open.
        type(login, R.id.et_code, "0" + code);
        type(login, R.id.et_password, "renewed1");
        type(login, R.id.et_cn_password, "renewed1");
        click(login, R.id.tv_change_password);
        awaitText(login, "Please enter a valid code.");

        type(login, R.id.et_code, code);
        click(login, R.id.tv_change_password);
        // Once the change succeeds, the flow returns to the login fragment, where the new password
        // works.
        await(() -> screenFragment() instanceof LoginFragment);
        signIn("learner@example.com", "renewed1");
        await(login::isFinishing);
    }

    @Test
    public void micFillsTheFieldFromTheRecognizer() {
        // The recognizer's text contains spaces, and the email field must drop them.
        speak(login, login.findViewById(R.id.iv_email), "learner @example. com");
        assertEquals("learner@example.com", ((TextView) login.findViewById(R.id.et_email)).getText().toString());

        click(login, R.id.tv_signup);
        // On the sign-up screen, the name field keeps the heard text as it is, spaces included.
        speak(login, login.findViewById(R.id.iv_name), "Mina Park");
        assertEquals("Mina Park", ((TextView) login.findViewById(R.id.et_name)).getText().toString());
    }

    @Test
    public void privacyPageOpensAtTheServer() {
        click(login, R.id.tv_privacy);
        WebActivity web = next(login, WebActivity.class);
        WebView page = web.findViewById(R.id.webView);
        assertEquals(BuildConfig.SERVER_URL + "privacy_policy/", shadowOf(page).getLastLoadedUrl());
        // A progress dialog covers the page load; calling onPageFinished on the page's
        // WebViewClient must dismiss it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
