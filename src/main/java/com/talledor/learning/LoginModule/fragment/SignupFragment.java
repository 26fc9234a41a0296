/*
 * Runs the registration form for both email and social sign ups. The mode comes from the login
 * type stored in the AppController manager: "0" shows and checks the password fields, while any
 * other value hides them and sends the stored social id instead. bindControls prefills name, email
 * and birth date from the manager, sets up the language spinner and the country code picker, and
 * uses listeners to keep language and countryCode current. validate walks the fields in a fixed
 * order and, when all pass, starts the SIGN_UP_URL request that getAPIB builds. The success
 * callback stores the returned profile and opens HomeActivity.
 */
package com.talledor.learning.LoginModule.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.talledor.learning.AppController;
import com.talledor.learning.Base.BaseFragment;
import com.talledor.learning.LoginModule.activity.LoginActivity;
import com.talledor.learning.LoginModule.model.UserProfile;
import com.talledor.learning.R;
import com.talledor.learning.Syllabus.activity.HomeActivity;
import com.talledor.learning.network.NetworkCalls;
import com.talledor.learning.utils.CommonUtil;
import com.talledor.learning.utils.Constant;
import com.talledor.learning.views.AppEditText;
import com.talledor.learning.views.AppTextView;
import com.talledor.learning.webutils.WebConstants;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupFragment extends BaseFragment implements View.OnClickListener, NetworkCalls.NetworkCallBack {

    AppEditText etName, etEmail, etNumber, etPassword, etConfirmPassword;
    AppTextView tvDob, tvRegister;
    ImageView ivDob, ivName, ivEmail, ivNumber, ivPassword,ivConfirmPassword;
    Spinner spinnerLanguage;
    private NetworkCalls networkCall = null;
    /**
     * Starts as "English" and is replaced by the text of the chosen spinner item once the listener
     * fires. validate rejects it only when it is empty.
     */
    String language = "English";
    CountryCodePicker ccp;
    /**
     * Set once from the picker in bindControls and again on each country change, then sent as
     * country_code.
     */
    String countryCode = "";
    /**
     * Wrap the password and confirmation rows, which bindControls hides for social sign ups.
     */
    LinearLayout llPassword,llCnPassword;

    public static SignupFragment newInstance() {
        Bundle args = new Bundle();
        SignupFragment fragment = new SignupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes the layout to BaseFragment's two-argument onCreate, which is why the
        // missing-super lint warning is suppressed.
        super.onCreate(savedInstanceState, R.layout.fragment_sign_up);
    }

    @Override
    protected void initView(View view) {
        this.etName = view.findViewById(R.id.et_name);
        this.etEmail = view.findViewById(R.id.et_email);
        this.etNumber = view.findViewById(R.id.et_number);
        this.tvDob = view.findViewById(R.id.tv_dob);
        this.etPassword = view.findViewById(R.id.et_password);
        this.etConfirmPassword = view.findViewById(R.id.et_cn_password);
        this.tvRegister = view.findViewById(R.id.tv_register);
        this.spinnerLanguage = view.findViewById(R.id.spinner_language);

        this.ivName = view.findViewById(R.id.iv_name);
        this.ivEmail = view.findViewById(R.id.iv_email);
        this.ivNumber = view.findViewById(R.id.iv_number);
        this.ivPassword = view.findViewById(R.id.iv_password);
        this.ivConfirmPassword = view.findViewById(R.id.iv_cn_password);

        this.llPassword = view.findViewById(R.id.ll_password);
        this.llCnPassword = view.findViewById(R.id.ll_cn_password);

        this.ccp = view.findViewById(R.id.ccp);

    }

    @Override
    protected void bindControls() {
        // Registers this fragment as the request callback. validate depends on this object
        // existing before it starts the sign up request.
        networkCall = new NetworkCalls(this, getActivity());
        this.tvDob.setOnClickListener(this);
        this.tvRegister.setOnClickListener(this);
        this.ivName.setOnClickListener(this);
        this.ivEmail.setOnClickListener(this);
        this.ivNumber.setOnClickListener(this);
        this.ivPassword.setOnClickListener(this);
        this.ivConfirmPassword.setOnClickListener(this);


        // Only non-empty stored values are copied in. After a failed social login these are the
        // provider's values that LoginFragment saved.
        if (!TextUtils.isEmpty(AppController.getManager().getName())) {
            etName.setText(AppController.getManager().getName());
        }

        if (!TextUtils.isEmpty(AppController.getManager().getEmail())) {
            etEmail.setText(AppController.getManager().getEmail());
        }
        if (!TextUtils.isEmpty(AppController.getManager().getDob())) {
            tvDob.setText(AppController.getManager().getDob());
        }

        // Social sign ups have no password fields
        if(!AppController.getManager().getLogin_type().equals("0")){
            // Any type other than "0" hides both rows. validate and getAPIB branch on the same
            // stored value, so the hidden fields are neither checked nor sent.
            llPassword.setVisibility(View.GONE);
            llCnPassword.setVisibility(View.GONE);
        }else {
            llPassword.setVisibility(View.VISIBLE);
            llCnPassword.setVisibility(View.VISIBLE);
        }

        // Entries come from the language string array. Position 20 is preselected, so the array
        // needs at least 21 entries.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.language));
        spinnerLanguage.setAdapter(adapter);
        spinnerLanguage.setSelection(20);

        // The picker is preset from the network country ISO code only when a SIM is present.
        // Otherwise it keeps its own default country.
        TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        int simState = manager.getSimState();
        if (simState != TelephonyManager.SIM_STATE_ABSENT) {
            String country = manager.getNetworkCountryIso();
            ccp.setCountryForNameCode(country);
        }

        // Keeps countryCode in step with each later change the user makes in the picker.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryCode = ccp.getSelectedCountryCode();
            }
        });
        // Reads the current code once now, so countryCode is set even if the user never changes
        // the country.
        countryCode = ccp.getSelectedCountryCode();

        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen entry's text, which is sent as the language parameter.
                language = spinnerLanguage.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_register:
                validate();
                break;
            case R.id.iv_name:
                ((LoginActivity) getActivity()).promptSpeechInput(etName, false);
                break;
            case R.id.iv_email:
                ((LoginActivity) getActivity()).promptSpeechInput(etEmail, true);
                break;
            case R.id.iv_number:
                ((LoginActivity) getActivity()).promptSpeechInput(etNumber, true);
                break;
            case R.id.iv_password:
                ((LoginActivity) getActivity()).promptSpeechInput(etPassword, true);
                break;

            case R.id.iv_cn_password:
                ((LoginActivity) getActivity()).promptSpeechInput(etConfirmPassword, true);
                break;

            // Hands tvDob to CommonUtil.DatePicker. validate later requires this text to be
            // non-empty.
            case R.id.tv_dob:
                CommonUtil.DatePicker(getActivity(), tvDob);
                break;

        }

    }

    /**
     * Checks stop at the first failure in this order: name, email present, email format, number
     * present, number of at least 8 trimmed characters, birth date, language. For example,
     * "1234567" has 7 characters and gets the phone message. For type "0" the password must be
     * present, at least 6 characters and equal to the confirmation after both are trimmed, so
     * "abc123" matches " abc123 ". Social types go straight to the request.
     */
    public void validate() {
        if (!TextUtils.isEmpty(etName.getText().toString().trim())) {
            if (!TextUtils.isEmpty(etEmail.getText().toString().trim())) {
                if (Constant.checkEmail(etEmail.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(etNumber.getText().toString().trim())) {
                        if (etNumber.getText().toString().trim().length() >= 8) {
                            if (!TextUtils.isEmpty(tvDob.getText().toString().trim())) {
                                if (!TextUtils.isEmpty(language)) {


                                    if (AppController.getManager().getLogin_type().equals("0")) {
                                        if (!TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                                            if (etPassword.getText().toString().trim().length() >= 6) {
                                                if (etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
                                                    networkCall.NetworkAPICall(WebConstants.SIGN_UP_URL, true);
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
                                        networkCall.NetworkAPICall(WebConstants.SIGN_UP_URL, true);
                                    }
                                } else {
                                    snackBar("Please select your primary language.");
                                }
                            } else {
                                snackBar("Please enter your date of birth.");
                            }
                        } else {
                            snackBar("Please enter a valid phone number.");
                        }
                    } else {
                        snackBar("Please enter your number.");
                    }
                } else {
                    snackBar("Please enter a valid email address.");
                }
            } else {
                snackBar("Please enter your email.");
            }
        } else {
            snackBar("Please enter your name.");
        }
    }

    @Override
    public Builders.Any.B getAPIB(String url) {
        switch (url) {
            case WebConstants.SIGN_UP_URL: {
                // Shared fields are sent for every type. login_type is the stored type, so the
                // server gets the same mode the form used.
                Builders.Any.B Builder = Ion.with(getActivity()).load(WebConstants.SIGN_UP_URL);
                Builder.setMultipartParameter("name", etName.getText().toString().trim())
                        .setMultipartParameter("email", etEmail.getText().toString().trim())
                        .setMultipartParameter("mobile", etNumber.getText().toString().trim())
                        .setMultipartParameter("dob", tvDob.getText().toString().trim())
                        .setMultipartParameter("language", language)
                        .setMultipartParameter("country_code", countryCode)
                        .setMultipartParameter("device_type", "1")
                        .setMultipartParameter("login_type", AppController.getManager().getLogin_type())
                        .setMultipartParameter("device_token", "");
                // Type "0" sends the typed password. Types "1" and "2" send an empty password plus
                // fb_id or g_id taken from the stored social id. Any other type sends none of
                // these.
                if (AppController.getManager().getLogin_type().equals("0")) {
                    Builder.setMultipartParameter("password", etPassword.getText().toString().trim());
                } else if (AppController.getManager().getLogin_type().equals("1")) {
                    Builder.setMultipartParameter("password", "")
                            .setMultipartParameter("fb_id", AppController.getManager().getSocial_id());
                } else if (AppController.getManager().getLogin_type().equals("2")) {
                    Builder.setMultipartParameter("password", "")
                            .setMultipartParameter("g_id", AppController.getManager().getSocial_id());
                }
                return Builder;
            }
        }
        // Returns null for any URL other than SIGN_UP_URL.
        return null;
    }

    @Override
    public void SuccessCallBack(JSONObject result, String url) throws JSONException {
        Log.e("SuccessCallBack", "SuccessCallBack " + result.toString());
        Gson gson = new Gson();
        switch (url) {
            case WebConstants.SIGN_UP_URL:
                try {
                    // optBoolean treats a missing status as false, so that case shows the server's
                    // message through ErrorCallBack. Parse failures are caught below and shown as
                    // "message : localized message".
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

                        // Opening HomeActivity and finishing this activity ends the login flow
                        // after the profile is stored.
                        startActivity(new Intent(getActivity(), HomeActivity.class));
                        getActivity().finish();
                        snackBar(result.getString("message"));
                    } else {
                        ErrorCallBack(result.getString("message"), url);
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
        // Only sign up errors are shown. Other URLs are ignored.
        switch (url) {
            case WebConstants.SIGN_UP_URL:
                snackBar(result);
                break;
        }
    }


}
