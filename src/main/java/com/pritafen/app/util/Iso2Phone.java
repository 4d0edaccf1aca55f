package com.pritafen.app.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class Iso2Phone {

    /** The dialing prefix of an ISO 3166 country code, e.g. "IN" or "in" gives "+91"; "" when unknown. */
    public static String getPhone(String isoCountryCode) {
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(isoCountryCode.toUpperCase(Locale.ROOT));
        return code == 0 ? "" : "+" + code;
    }
}
