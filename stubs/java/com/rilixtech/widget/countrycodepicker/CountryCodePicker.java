// Stand-in for the rilixtech CountryCodePicker widget: a TextView that picks a country from libphonenumber's data, not the real library.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Shows "+code" of the selected country; a click opens a list of all countries. It starts on the
 * device locale's country, or with nothing selected when that country has no calling code.
 */
public class CountryCodePicker extends TextView {

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private String selectedCode = "";

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String region = Locale.getDefault().getCountry();
        if (phoneUtil.getSupportedRegions().contains(region)) {
            select(region);
        }
        setOnClickListener(v -> showPicker());
    }

    /** The calling code without "+", e.g. "91"; "" when no country is selected. */
    public String getSelectedCountryCode() {
        return selectedCode;
    }

    /** Selects the first country that has this calling code. */
    public void setCountryForPhoneCode(int code) {
        select(phoneUtil.getRegionCodeForCountryCode(code));
    }

    private void select(String region) {
        selectedCode = String.valueOf(phoneUtil.getCountryCodeForRegion(region));
        setText("+" + selectedCode);
    }

    private void showPicker() {
        final List<String> regions = new ArrayList<>(phoneUtil.getSupportedRegions());
        Collections.sort(regions, (a, b) -> name(a).compareToIgnoreCase(name(b)));
        String[] labels = new String[regions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = name(regions.get(i)) + " (+" + phoneUtil.getCountryCodeForRegion(regions.get(i)) + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> select(regions.get(which)))
                .show();
    }

    private static String name(String region) {
        return new Locale("", region).getDisplayCountry();
    }
}
