/*
 * First step of a password reset: takes an email, checks that it is present and well formed, and
 * posts it to the forgot-password endpoint with an empty password. When the response has a true
 * status, it opens ChangePasswordFragment for the same email, where the mailed code and new
 * password are entered. The request is built in getAPIB and answered in SuccessCallBack or
 * ErrorCallBack through NetworkCalls, matched on the URL.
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
import com.talledor.learning.utils.Constant;
import com.talledor.learning.views.AppEditText;
import com.talledor.learning.views.AppTextView;
import com.talledor.learning.webutils.WebConstants;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassowrdFragment extends BaseFragment implements NetworkCalls.NetworkCallBack, View.OnClickListener {

    private static final String TAG = "ForgetPassowrdFragment";
    /**
     * Shared with the change step; here only the email and an empty password are sent.
     */
    private static final String API_FORGOT_PASSWORD = WebConstants.FORGOT_PASSWORD_URL;
    AppEditText etEmail;
    ImageView ivEmail;
    AppTextView tvSendCode;
    private NetworkCalls networkCall = null;

    /**
     * No arguments are stored; the bundle stays empty.
     */
    public static ForgetPassowrdFragment newInstance() {
        Bundle args = new Bundle();
        ForgetPassowrdFragment fragment = new ForgetPassowrdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.fragment_forget_passowrd);

    }

    @Override
    protected void initView(View v) {
        etEmail = v.findViewById(R.id.et_email);
        ivEmail = v.findViewById(R.id.iv_email);
        tvSendCode = v.findViewById(R.id.tv_send);
    }

    @Override
    protected void bindControls() {
        // This fragment is the callback, so NetworkCalls turns to getAPIB and the result methods
        // below.
        networkCall = new NetworkCalls(this, getActivity());
        ivEmail.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
    }

    @Override
    public Builders.Any.B getAPIB(String url) {
        switch (url) {
            case API_FORGOT_PASSWORD: {
                Builders.Any.B ionB = Ion.with(getActivity()).load(API_FORGOT_PASSWORD);
                // The email is read again from the field at request time and trimmed, as in the
                // click check.
                ionB.setMultipartParameter("email", etEmail.getText().toString().trim())
                        .setMultipartParameter("password", "");
                return ionB;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public void SuccessCallBack(JSONObject jsonObject, String url) throws JSONException {
        Log.e("SuccessCallBack", "SuccessCallBack " + url);
        switch (url) {
            case API_FORGOT_PASSWORD: {
                try {
                    // The next screen gets the field's current trimmed text; replaceFragment adds
                    // it to the back stack above this screen, so the change step's two pops return
                    // to login.
                    if (jsonObject.optBoolean("status")) {
                        ((LoginActivity) getActivity()).replaceFragment(ChangePasswordFragment.newInstance(etEmail.getText().toString().trim()));
                        snackBar(jsonObject.getString("message"));
                    } else ErrorCallBack(jsonObject.getString("message"), url);
                } catch (Exception e) {
                    // A missing "message" key or another exception is shown as an error snackbar.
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
            // Speech input is written with spaces removed, since an email address holds none.
            case R.id.iv_email:
                ((LoginActivity) getActivity()).promptSpeechInput(etEmail, true);
                break;
            case R.id.tv_send:
                // The empty check runs first, then Constant.checkEmail; only when both pass does
                // the request start.
                if (!TextUtils.isEmpty(etEmail.getText().toString().trim())) {
                    if (Constant.checkEmail(etEmail.getText().toString().trim())) {
                        networkCall.NetworkAPICall(API_FORGOT_PASSWORD, true);
                    } else {
                        snackBar("Please enter a valid email address.");
                    }
                } else {
                    snackBar("Please enter your email.");
                }
                break;
            default:
                break;
        }
    }
}
