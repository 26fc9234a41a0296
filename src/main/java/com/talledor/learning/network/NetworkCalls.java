/*
 * Runs one HTTP request through Ion. The callback builds the request for a URL, and the string
 * reply is parsed as a JSON object. Success or error goes back to that callback tagged with the
 * URL, so one handler can serve several endpoints. An optional progress dialog on the host
 * activity spans the request, and replies that arrive while the activity is finishing are dropped.
 */
package com.talledor.learning.network;

import android.app.Activity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import com.talledor.learning.Base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the request that the caller builds for a URL and hands the JSON reply back under that URL.
 */
public class NetworkCalls {

    /**
     * getAPIB returns the prepared Ion builder (method, headers, body) for the URL; the other two
     * methods receive the outcome together with the same URL.
     */
    public interface NetworkCallBack {
        Builders.Any.B getAPIB(String url);

        void SuccessCallBack(JSONObject result, String url) throws JSONException;

        void ErrorCallBack(String message, String url);
    }

    private final NetworkCallBack callBack;
    private final Activity activity;

    public NetworkCalls(NetworkCallBack callBack, Activity activity) {
        this.callBack = callBack;
        this.activity = activity;
    }

    /**
     * When showProgress is true, the activity must be a BaseActivity, or the cast throws.
     */
    public void NetworkAPICall(final String url, final boolean showProgress) {
        if (showProgress) {
            ((BaseActivity) activity).showProgressDialog("Please Wait..");
        }
        callBack.getAPIB(url).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // Dismissed before the finishing check, so the dialog closes even when the reply
                // is then dropped.
                if (showProgress) {
                    ((BaseActivity) activity).cancelProgressDialog();
                }
                if (activity.isFinishing()) {
                    return;
                }
                if (e != null) {
                    callBack.ErrorCallBack(e.getMessage(), url);
                    return;
                }
                // A body that is not a JSON object ends in ErrorCallBack with the parse message.
                // So does a JSONException thrown inside SuccessCallBack itself.
                try {
                    callBack.SuccessCallBack(new JSONObject(result), url);
                } catch (JSONException ex) {
                    callBack.ErrorCallBack(ex.getMessage(), url);
                }
            }
        });
    }
}
