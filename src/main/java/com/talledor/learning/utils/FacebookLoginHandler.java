/*
 * Wraps the Facebook SDK login. The constructor registers callbacks on the shared LoginManager,
 * and onFacebookButtonClick starts the login with read permissions. On success, a Graph "me"
 * request fetches the profile asynchronously before the callback hears of it. Cancel and error
 * pass straight through, and facebookLogout clears the SDK login.
 */
package com.talledor.learning.utils;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook login: the activity passes its results to callbackManager; the signed-in user's
 * profile (id, name, email, birthday) reaches the callback.
 */
public class FacebookLoginHandler {

    public interface FacebookLoginCallback {
        void facebookOnSuccess(JSONObject userObject, GraphResponse graphResponse);

        void facebookOnCancel();

        void facebookOnError(FacebookException error);
    }

    /**
     * Public, so the owning activity can hand its onActivityResult data to it.
     */
    public CallbackManager callbackManager;
    private final Activity activity;

    public FacebookLoginHandler(Activity activity, final FacebookLoginCallback callback) {
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Success here only means a token was granted. facebookOnSuccess fires later, once
                // the second, asynchronous Graph reply arrives.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // The GraphResponse is passed on as well, so the receiver can inspect any
                        // request error.
                        callback.facebookOnSuccess(object, response);
                    }
                });
                Bundle parameters = new Bundle();
                // Without an explicit fields list the me request returns only default fields.
                // Email and birthday also depend on the read permissions asked for in
                // onFacebookButtonClick.
                parameters.putString("fields", "id,name,email,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                callback.facebookOnCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.facebookOnError(error);
            }
        });
    }

    public void onFacebookButtonClick() {
        // email and user_birthday must be granted for those fields to appear in the Graph profile.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email", "user_birthday"));
    }

    public void facebookLogout() {
        LoginManager.getInstance().logOut();
    }
}
