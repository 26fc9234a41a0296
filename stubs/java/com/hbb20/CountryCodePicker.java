package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;
import java.util.TreeSet;

/**
 * Small working replacement of CountryCodePicker (its support-library build is not served here):
 * shows the chosen country and its calling code, from libphonenumber, and lists every country to
 * pick from when tapped. It starts at the device locale's country.
 */
public class CountryCodePicker extends TextView implements View.OnClickListener {

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    private String nameCode = "US";
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setCountryForNameCode(Locale.getDefault().getCountry());
        setText(nameCode + " +" + getSelectedCountryCode());
    }

    /** An unknown code, such as an empty one, keeps the country. */
    public void setCountryForNameCode(String code) {
        String upper = code.toUpperCase(Locale.US);
        if (util.getSupportedRegions().contains(upper)) {
            nameCode = upper;
            setText(nameCode + " +" + getSelectedCountryCode());
            if (listener != null) {
                listener.onCountrySelected();
            }
        }
    }

    public String getSelectedCountryCode() {
        return String.valueOf(util.getCountryCodeForRegion(nameCode));
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        final String[] regions = new TreeSet<>(util.getSupportedRegions()).toArray(new String[0]);
        String[] names = new String[regions.length];
        for (int i = 0; i < regions.length; i++) {
            names[i] = new Locale("", regions[i]).getDisplayCountry() + " +" + util.getCountryCodeForRegion(regions[i]);
        }
        new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setCountryForNameCode(regions[which]);
            }
        }).show();
    }
}
