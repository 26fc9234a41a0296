/*
 * Hosts the login screens in one fragment container, starting with LoginFragment, and routes
 * results back into them. Fragments are swapped by class name, so each screen sits at most once on
 * the back stack. Fragments ask this activity for speech input, and the recognized text is written
 * back into the edit field they passed. Activity results are split between speech, Google sign-in
 * and the visible fragment, and every result also goes to the Facebook callback manager. Facebook
 * and Google profile results reach LoginFragment only when it is the fragment in the frame.
 */
package com.talledor.learning.LoginModule.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.talledor.learning.Base.BaseActivity;
import com.talledor.learning.LoginModule.fragment.LoginFragment;
import com.talledor.learning.R;
import com.talledor.learning.utils.FacebookLoginHandler;
import com.talledor.learning.utils.GooglePlus_login;
import com.talledor.learning.views.AppEditText;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements FacebookLoginHandler.FacebookLoginCallback, GooglePlus_login.OnClientConnectedListener
{
    private static final String TAG = "LoginActivity";
    private final int REQ_CODE_SPEECH_INPUT = 100;
    AppEditText et;
    /**
     * Set by promptSpeechInput; when true, spaces are removed from the recognized text before it
     * is written into et.
     */
    private boolean status = false;
    private FirebaseAuth mAuth;
    public GooglePlus_login googlePlus_login;
    public FacebookLoginHandler facebookLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mAuth = FirebaseAuth.getInstance();

        // Both login helpers get this activity as their callback target, so the profile results
        // come back to the methods below.
        googlePlus_login = new GooglePlus_login(this);
        facebookLogin = new FacebookLoginHandler(this, this);
        replaceFragment(LoginFragment.newInstance());
    }

    @Override
    public void onBackPressed() {
        onCustomBackPress();
    }

    /**
     * The fragment's simple class name serves as both back-stack entry name and tag. If an entry
     * with that name exists, popBackStackImmediate with flag 0 pops everything above it and keeps
     * it on top, and the passed instance is dropped. For example, with Login, Forget and Change on
     * the stack, replacing with a new LoginFragment returns to the existing one.
     */
    public void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getSimpleName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);

        // The tag check blocks a second copy when a fragment with that tag is already attached but
        // no back-stack entry with its name was found.
        if (!fragmentPopped && fragmentManager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_main, fragment, backStateName);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(backStateName);
            transaction.commit();
        }
    }

    /**
     * Back closes the activity when LoginFragment is in the frame; any other screen is handed to
     * popStack instead.
     */
    public void onCustomBackPress() {
        Fragment login = getSupportFragmentManager().findFragmentById(R.id.frame_main);
        if (login instanceof LoginFragment)
            finish();
        else
            popStack();
    }

    /**
     * The field and the flag are kept in fields because the result only arrives later in
     * onActivityResult; a second prompt before the first returns overwrites them.
     */
    public void promptSpeechInput(AppEditText et, boolean status) {
        this.et = et;
        this.status = status;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            // Devices without a speech recognizer throw ActivityNotFoundException, which is shown
            // as a toast instead.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(LoginActivity.this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first entry of the recognition results is used.
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == Activity.RESULT_OK && null != data) {
            ArrayList<String> result = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // With status true, spaces are stripped, e.g. spoken "12 34" is written as "1234".
            if (status) {
                et.setText(result.get(0).replace(" ", ""));
            } else {
                et.setText(result.get(0));
            }
            Log.d(TAG, "onActivityResult: " + result.get(0));
        } else if (data != null && requestCode == GooglePlus_login.RC_SIGN_IN) {
            // Google sign-in result
            googlePlus_login.onActivityResult(requestCode, resultCode, data);
        } else {
            // Any other result, including a Google sign-in result with null data, is passed to the
            // fragment currently in the frame, if there is one.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        }

        // Runs after every branch, so the Facebook callback manager sees each result, with
        // whatever request code and data it arrived with.
        facebookLogin.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void facebookOnSuccess(JSONObject userObject, GraphResponse graphResponse) {
        // The profile is passed on only if LoginFragment is in the frame; otherwise it is dropped.
        Fragment login = getSupportFragmentManager().findFragmentById(R.id.frame_main);
        if (login instanceof LoginFragment)
            ((LoginFragment) login).loginFacebookComplete(userObject);
    }

    @Override
    public void facebookOnCancel() {
        Toast.makeText(this, "cancel", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void facebookOnError(FacebookException error) {
        // The toast shows the exception's own text after the word "error".
        Toast.makeText(this, "error" + error.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGoogleProfileFetchComplete(JSONObject userObject) {
        Fragment login = getSupportFragmentManager().findFragmentById(R.id.frame_main);
        // Same rule as the Facebook path: only a visible LoginFragment gets the Google profile.
        if (login instanceof LoginFragment)
            ((LoginFragment) login).loginGoogleComplete(userObject);
    }

    @Override
    public void onClientFailed() {

    }
}
