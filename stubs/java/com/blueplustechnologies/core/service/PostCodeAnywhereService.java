package com.blueplustechnologies.core.service;

import java.util.Locale;

/**
 * Stand-in for the vendor client library's PostCodeAnywhereService. It checks locally that a
 * postcode is a whole one in the format of the locale's country (British and US ones are known;
 * elsewhere any postcode counts as whole).
 */
public class PostCodeAnywhereService extends BaseService {
    public Boolean isFullPostCode(Locale locale, String postCode) {
        String code = postCode.trim().toUpperCase(Locale.ROOT);
        switch (locale.getCountry()) {
            case "GB":
                return code.matches("[A-Z]{1,2}[0-9][A-Z0-9]? ?[0-9][A-Z]{2}");
            case "US":
                return code.matches("[0-9]{5}(-[0-9]{4})?");
            default:
                return !code.isEmpty();
        }
    }
}
