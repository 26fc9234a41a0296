/*
 * Second step of a password reset: takes the emailed code and a new password and sends them, with
 * the email, to the forgot-password endpoint. The email arrives through the arguments set by
 * newInstance. Clicks either start speech input into a field, go back to resend the code, or
 * validate the form and start the request. NetworkCalls asks getAPIB for the request and reports
 * back through SuccessCallBack or ErrorCallBack, each matched on the URL.
 */
package com.talledor.learning.LoginModule.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.talledor.learning.Base.BaseFragment;
import com.talledor.learning.LoginModule.activity.LoginActivity;
import com.talledor.learning.R;
import com.talledor.learning.network.NetworkCalls;
import com.talledor.learning.views.AppEditText;
import com.talledor.learning.views.AppTextView;
import com.talledor.learning.webutils.WebConstants;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment implements NetworkCalls.NetworkCallBack, View.OnClickListener {

    private static final String TAG = "ChangePasswordFragment";
    /**
     * The same URL as the email step; every switch below compares against it, so only this
     * endpoint is handled.
     */
    private static final String API_FORGOT_PASSWORD = WebConstants.FORGOT_PASSWORD_URL;
    AppEditText etCode;
    ImageView ivCode;
    AppEditText etPassword;
    ImageView ivPassword;
    AppEditText etCnPassword;
    ImageView ivCnPassword;
    AppTextView tvChangePassword;
    AppTextView tvResend;
    String email;
    /**
     * Created in bindControls; the click handler depends on it being set.
     */
    private NetworkCalls networkCall = null;

    /**
     * The email goes under key "email"; onCreate reads it back and leaves email null when no
     * arguments exist.
     */
    public static ChangePasswordFragment newInstance(String email) {
        Bundle args = new Bundle();
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.fragment_change_password);
        if (getArguments() != null) {
            email = getArguments().getString("email");
        }
    }

    @Override
    protected void initView(View v) {
        etCode = v.findViewById(R.id.et_code);
        ivCode = v.findViewById(R.id.iv_code);
        etPassword = v.findViewById(R.id.et_password);
        ivPassword = v.findViewById(R.id.iv_password);
        etCnPassword = v.findViewById(R.id.et_cn_password);
        ivCnPassword = v.findViewById(R.id.iv_cn_password);
        tvChangePassword = v.findViewById(R.id.tv_change_password);
        tvResend = v.findViewById(R.id.tv_resend);
    }

    @Override
    protected void bindControls() {
        // This fragment is the callback, so NetworkCalls turns to getAPIB and the result methods
        // below.
        networkCall = new NetworkCalls(this, getActivity());
        ivCode.setOnClickListener(this);
        ivPassword.setOnClickListener(this);
        ivCnPassword.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);
        tvResend.setOnClickListener(this);
    }

    @Override
    public Builders.Any.B getAPIB(String url) {
        // Only the forgot-password URL builds a request; any other URL returns null.
        switch (url) {
            case API_FORGOT_PASSWORD: {
                // Field values are read when the request is built, after the click checks; the
                // confirm field is compared locally and not sent.
                Builders.Any.B ionB = Ion.with(getActivity()).load(API_FORGOT_PASSWORD);
                // The server checks the mailed code before it changes the password
                ionB.setMultipartParameter("email", email)
                        .setMultipartParameter("verification_code", etCode.getText().toString().trim())
                        .setMultipartParameter("password", etPassword.getText().toString().trim());
                return ionB;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public void SuccessCallBack(JSONObject jsonObject, String url) throws JSONException {
        Log.e("SuccessCallBack", "SuccessCallBack " + jsonObject.toString());
        switch (url) {
            case API_FORGOT_PASSWORD: {
                try {
                    // A missing or false "status" counts as failure and the server's message is
                    // shown. On success, two entries are popped: with Login, Forget and Change on
                    // the stack, this leaves LoginFragment on screen.
                    if (jsonObject.optBoolean("status")) {
                        ((LoginActivity) getActivity()).popStack();
                        ((LoginActivity) getActivity()).popStack();
                        snackBar(jsonObject.getString("message"));
                    } else ErrorCallBack(jsonObject.getString("message"), url);
                } catch (Exception e) {
                    // A missing "message" key throws here, and the exception text is shown as the
                    // error.
                    ErrorCallBack(e.getMessage() + " : " + e.getLocalizedMessage(), url);
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void ErrorCallBack(String msg, String url) {
        // Errors for any other URL are ignored.
        switch (url) {
            case API_FORGOT_PASSWORD:
                snackBar(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resend just pops back to the email screen, where a new code can be requested.
            case R.id.tv_resend:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            // All three speech buttons pass true, so spaces are removed from the recognized code
            // and passwords.
            case R.id.iv_code:
                ((LoginActivity) getActivity()).promptSpeechInput(etCode, true);
                break;
            case R.id.iv_password:
                ((LoginActivity) getActivity()).promptSpeechInput(etPassword, true);
                break;
            case R.id.iv_cn_password:
                ((LoginActivity) getActivity()).promptSpeechInput(etCnPassword, true);
                break;

            case R.id.tv_change_password:
                // Checks run in order: code present, password present, password at least 6
                // characters after trimming, confirm matches; the first failing check shows its
                // message and stops. For example, "abc12" has 5 characters and fails the length
                // check.
                if (!TextUtils.isEmpty(etCode.getText().toString())) {
                    if (!TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                        if (etPassword.getText().toString().trim().length() >= 6) {
                            if (etPassword.getText().toString().trim().equals(etCnPassword.getText().toString().trim())) {
                                networkCall.NetworkAPICall(API_FORGOT_PASSWORD, true);
                            } else {
                                snackBar("Password and confirm password doesn't match.");
                            }
                        } else {
                            snackBar("Please enter atleast 6 character of password.");
                        }
                    } else {
                        snackBar("Please enter your password.");
                    }
                } else {
                    snackBar("Please enter code you received on your email. ");
                }
                break;
            default:
                break;
        }
    }
}
