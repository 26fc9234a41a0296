/*
 * Google Sign-In wrapper. The constructor builds a client that also asks for the email, and signIn
 * launches the account chooser. The activity forwards its results to onActivityResult, which turns
 * the returned account into a JSON profile for the listener or reports failure.
 */
package com.talledor.learning.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google sign-in under request code 9001; the activity is also the listener that gets the
 * signed-in user's profile (id, name, email).
 */
public class GooglePlus_login {

    /**
     * Public, so the activity can recognise this flow's result.
     */
    public static final int RC_SIGN_IN = 9001;

    public interface OnClientConnectedListener {
        void onGoogleProfileFetchComplete(JSONObject userObject);

        void onClientFailed();
    }

    private final FragmentActivity activity;
    private final GoogleSignInClient client;

    /**
     * The intersection bound makes the compiler require that the activity also implements the
     * listener, which is what lets the cast in onActivityResult succeed.
     */
    public <T extends FragmentActivity & OnClientConnectedListener> GooglePlus_login(T activity) {
        this.activity = activity;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(activity, options);
    }

    public void signIn() {
        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other request codes are ignored, so the activity can forward every result
        // here.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        OnClientConnectedListener listener = (OnClientConnectedListener) activity;
        try {
            // getResult throws ApiException when the user backs out or sign-in fails.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            JSONObject user = new JSONObject();
            user.put("id", account.getId());
            user.put("name", account.getDisplayName());
            user.put("email", account.getEmail());
            listener.onGoogleProfileFetchComplete(user);
        } catch (ApiException | JSONException e) {
            listener.onClientFailed();
        }
    }
}
