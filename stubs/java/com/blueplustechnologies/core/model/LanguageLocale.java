package com.blueplustechnologies.core.model;

/** Stand-in for the vendor client library's LanguageLocale model, read and written as JSON by the backend in stubs/. */
public class LanguageLocale {
    private String language;
    private String country;

    public String getLanguage() { return language; }
    public String getCountry() { return country; }
}
