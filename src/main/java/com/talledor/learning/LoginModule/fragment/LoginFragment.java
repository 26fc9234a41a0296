/*
 * Runs the sign-in screen, which offers email and password login and starts Facebook or Google
 * sign-in, whose results come back through loginFacebookComplete and loginGoogleComplete. Clicks
 * either validate the form and start a request through NetworkCalls, or hand work to the hosting
 * LoginActivity: speech input, fragment swaps and the social sign-in objects. The URL constant
 * passed to NetworkAPICall is the key that getAPIB switches on to build the multipart request, and
 * that SuccessCallBack and ErrorCallBack switch on to handle the reply. A successful reply copies
 * the returned profile into the AppController manager and opens HomeActivity. A failed social
 * login instead stores what the provider gave and moves on to SignupFragment.
 */
package com.talledor.learning.LoginModule.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.talledor.learning.AppController;
import com.talledor.learning.Base.BaseFragment;
import com.talledor.learning.LoginModule.activity.LoginActivity;
import com.talledor.learning.LoginModule.activity.WebActivity;
import com.talledor.learning.LoginModule.model.UserProfile;
import com.talledor.learning.R;
import com.talledor.learning.Syllabus.activity.HomeActivity;
import com.talledor.learning.network.NetworkCalls;
import com.talledor.learning.utils.Constant;
import com.talledor.learning.views.AppEditText;
import com.talledor.learning.views.AppTextView;
import com.talledor.learning.webutils.WebConstants;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener, NetworkCalls.NetworkCallBack {

    AppEditText etEmail, etPassword;
    AppTextView tvLogin, tvSignup, tvForgot, tvFacebook, tvGoogle, tv_privacy;
    ImageView ivEmail, ivPassword;
    private static final String TAG = "LoginFragment";
    /**
     * Stays null until bindControls runs, so validate and both completion methods need the view to
     * be bound before they start a request.
     */
    private NetworkCalls networkCall = null;

    /**
     * Holds the provider picked by the last social click, "1" for Facebook and "2" for Google. It
     * stays empty until one is tapped, and getAPIB and the failed social login branch both read
     * it.
     */
    String LOGIN_TYPE = "";
    /**
     * Email, Social_Id, DOB and NAME are filled by the completion methods from the provider's
     * JSON. They are reused when the social request is built and, if the server rejects it, saved
     * for SignupFragment to prefill.
     */
    String Email = "";
    String Social_Id = "";
    String DOB = "";
    String NAME = "";

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hands the layout to BaseFragment's two-argument onCreate rather than calling the framework
     * method directly, which is why the lint warning about the missing super call is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.fragment_login);
    }

    @Override
    protected void initView(View view) {
        this.etEmail = view.findViewById(R.id.et_email);
        this.etPassword = view.findViewById(R.id.et_password);
        this.ivEmail = view.findViewById(R.id.iv_email);
        this.ivPassword = view.findViewById(R.id.iv_password);
        this.tvLogin = view.findViewById(R.id.tv_login);
        this.tvSignup = view.findViewById(R.id.tv_signup);
        this.tvForgot = view.findViewById(R.id.tv_forgot);
        this.tvFacebook = view.findViewById(R.id.tv_facebook);
        this.tvGoogle = view.findViewById(R.id.tv_google);
        this.tv_privacy = view.findViewById(R.id.tv_privacy);
    }

    @Override
    protected void bindControls() {
        // Registers this fragment as the callback, so requests started here are built by getAPIB
        // and answered through SuccessCallBack and ErrorCallBack below.
        networkCall = new NetworkCalls(this, getActivity());
        this.tvLogin.setOnClickListener(this);
        this.ivEmail.setOnClickListener(this);
        this.ivPassword.setOnClickListener(this);
        this.tvSignup.setOnClickListener(this);
        this.tvForgot.setOnClickListener(this);

        this.tvFacebook.setOnClickListener(this);
        this.tvGoogle.setOnClickListener(this);
        this.tv_privacy.setOnClickListener(this);

        // Calls logout on the shared manager each time the controls are bound, before any new
        // profile is written by the success callback.
        AppController.getManager().logout();


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_login:
                validate();
                break;
            case R.id.iv_email:
                ((LoginActivity) getActivity()).promptSpeechInput(etEmail, true);
                break;
            case R.id.iv_password:
                ((LoginActivity) getActivity()).promptSpeechInput(etPassword, true);
                break;

            case R.id.tv_signup:
                // Stores login type "0" before opening sign up, which makes SignupFragment show
                // the password rows, check them and send the typed password.
                AppController.getManager().setLogin_type("0");
                ((LoginActivity) getActivity()).replaceFragment(SignupFragment.newInstance());
                break;
            case R.id.tv_forgot:
                ((LoginActivity) getActivity()).replaceFragment(ForgetPassowrdFragment.newInstance());
                break;
            case R.id.tv_facebook:
                // LOGIN_TYPE has to be set before sign-in starts, because the later social request
                // picks fb_id or g_id from it.
                LOGIN_TYPE = "1";
                ((LoginActivity) getActivity()).facebookLogin.facebookLogout();
                ((LoginActivity) getActivity()).facebookLogin.onFacebookButtonClick();
                break;
            case R.id.tv_google:
                LOGIN_TYPE = "2";
                ((LoginActivity) getActivity()).googlePlus_login.signIn();
                break;

            case R.id.tv_privacy:
                startActivity(new Intent(getActivity(), WebActivity.class));
                break;

        }

    }

    /**
     * Checks run in order and stop at the first failure, showing one snackbar: the email is
     * present, Constant.checkEmail accepts it, then the password is present. Values are trimmed,
     * so a password of only spaces counts as empty. The login request starts only when all three
     * pass.
     */
    private void validate() {
        if (!TextUtils.isEmpty(etEmail.getText().toString().trim())) {
            if (Constant.checkEmail(etEmail.getText().toString().trim())) {
                if (!TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                    networkCall.NetworkAPICall(WebConstants.LOGIN_URL, true);

                } else {
                    snackBar("Please enter your password.");
                }
            } else {
                snackBar("Please enter a valid email address.");
            }
        } else {
            snackBar("Please enter your email.");
        }
    }


    @Override
    public Builders.Any.B getAPIB(String url) {
        switch (url) {
            case WebConstants.LOGIN_URL: {

                Builders.Any.B Builder = Ion.with(getActivity()).load(WebConstants.LOGIN_URL);

                // Plain login always sends login_type "0" and device_type "1", together with the
                // trimmed field values read at the moment the request is built.
                Builder.setMultipartParameter("email", etEmail.getText().toString().trim())
                        .setMultipartParameter("device_type", "1")
                        .setMultipartParameter("login_type", "0")
                        .setMultipartParameter("device_token", "")
                        .setMultipartParameter("password", etPassword.getText().toString().trim());
                return Builder;
            }

            case WebConstants.SOCIAL_LOGIN_URL: {

                Builders.Any.B Builder = Ion.with(getActivity()).load(WebConstants.SOCIAL_LOGIN_URL);

                // Email is "" when the provider returned none, and it is sent that way.
                Builder.setMultipartParameter("email", Email)
                        .setMultipartParameter("device_type", "1")
                        .setMultipartParameter("device_token", "");
                // If LOGIN_TYPE is still empty, neither an id nor a login_type is added, and only
                // the email and device fields are sent.
                if (LOGIN_TYPE.equals("1")) {
                    Builder.setMultipartParameter("fb_id", Social_Id)
                            .setMultipartParameter("login_type", "1");
                } else if (LOGIN_TYPE.equals("2")) {
                    Builder.setMultipartParameter("g_id", Social_Id)
                            .setMultipartParameter("login_type", "2");
                }
                return Builder;
            }
        }
        return null;
    }

    @Override
    public void SuccessCallBack(JSONObject result, String url) throws JSONException {
        Log.e("SuccessCallBack", "SuccessCallBack " + result.toString());
        Gson gson = new Gson();
        switch (url) {
            case WebConstants.LOGIN_URL:
                try {
                    // optBoolean falls back to false, so a reply with no status takes the failure
                    // branch and shows the server's message.
                    if (result.optBoolean("status", false)) {
                        // Gson maps the data object onto UserProfile. If data is absent,
                        // getJSONObject throws and the catch below reports it.
                        UserProfile profile = gson.fromJson(result.getJSONObject("data").toString(), UserProfile.class);

                        AppController.getManager().setId(profile.getId());
                        AppController.getManager().setName(profile.getName());
                        AppController.getManager().setEmail(profile.getEmail());
                        AppController.getManager().setProfile_image(profile.getProfileImage());
                        AppController.getManager().setDob(profile.getDob());
                        AppController.getManager().setLanguage(profile.getLanguage());
                        AppController.getManager().setMobile(profile.getMobile());
                        AppController.getManager().setLogin_type(profile.getLoginType());

                        // HomeActivity is started and this activity is finished before the
                        // server's message is shown.
                        startActivity(new Intent(getActivity(), HomeActivity.class));
                        getActivity().finish();
                        snackBar(result.getString("message"));
                    } else {
                        ErrorCallBack(result.getString("message"), url);
                    }
                } catch (Exception e) {
                    // Any parse or storage failure is shown through ErrorCallBack as "message :
                    // localized message".
                    ErrorCallBack(e.getMessage() + " : " + e.getLocalizedMessage(), url);
                    e.printStackTrace();
                }
                break;

            case WebConstants.SOCIAL_LOGIN_URL:
                try {
                    if (result.optBoolean("status", false)) {
                        UserProfile profile = gson.fromJson(result.getJSONObject("data").toString(), UserProfile.class);

                        AppController.getManager().setId(profile.getId());
                        AppController.getManager().setName(profile.getName());
                        AppController.getManager().setEmail(profile.getEmail());
                        AppController.getManager().setProfile_image(profile.getProfileImage());
                        AppController.getManager().setDob(profile.getDob());
                        AppController.getManager().setLanguage(profile.getLanguage());
                        AppController.getManager().setMobile(profile.getMobile());
                        AppController.getManager().setLogin_type(profile.getLoginType());

                        startActivity(new Intent(getActivity(), HomeActivity.class));
                        getActivity().finish();
                        snackBar(result.getString("message"));
                    } else {
                        // Unknown social account: keep its data and continue with sign up
                        ErrorCallBack(result.getString("message"), url);
                        // The provider's name, email and birth date, plus the id and the "1" or
                        // "2" type, are stored so that SignupFragment's bindControls can prefill
                        // the form and hide the password rows.
                        AppController.getManager().setName(NAME);
                        AppController.getManager().setEmail(Email);
                        AppController.getManager().setDob(DOB);
                        AppController.getManager().setSocial_id(Social_Id);
                        AppController.getManager().setLogin_type(LOGIN_TYPE);
                        ((LoginActivity) getActivity()).replaceFragment(SignupFragment.newInstance());
                    }
                } catch (Exception e) {
                    ErrorCallBack(e.getMessage() + " : " + e.getLocalizedMessage(), url);
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void ErrorCallBack(String result, String url) {
        switch (url) {
            case WebConstants.LOGIN_URL:
            case WebConstants.SOCIAL_LOGIN_URL:
                snackBar(result);
                break;
        }
    }

    /**
     * Each field missing from the Facebook JSON is reset to "", so nothing from an earlier attempt
     * carries into this request. optString gives "" for a missing id. The social login request
     * starts at once, so networkCall must already exist.
     */
    public void loginFacebookComplete(JSONObject jsonObject) {

        if (jsonObject.has("email")) {
            Email = jsonObject.optString("email");
        } else {
            Email = "";
        }
        if (jsonObject.has("name")) {
            NAME = jsonObject.optString("name");
        } else {
            NAME = "";
        }
        if (jsonObject.has("birthday")) {
            DOB = jsonObject.optString("birthday");
        } else {
            DOB = "";
        }

        Social_Id = jsonObject.optString("id");
        networkCall.NetworkAPICall(WebConstants.SOCIAL_LOGIN_URL, true);
    }

    /**
     * Reads email (or "" when absent), name and id from the Google JSON. DOB is not touched here
     * and keeps whatever value it held before.
     */
    public void loginGoogleComplete(JSONObject jsonObject) {
        if (jsonObject.has("email")) {
            Email = jsonObject.optString("email");
        } else {
            Email = "";
        }
        NAME = jsonObject.optString("name");
        Social_Id = jsonObject.optString("id");
        networkCall.NetworkAPICall(WebConstants.SOCIAL_LOGIN_URL, true);
    }
}
