package com.blueplustechnologies.core.model;

/** Stand-in for the vendor client library's LanguageLocale model, read and written as JSON by the backend in stubs/. */
public class LanguageLocale {
    private String language;
    private String country;

    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
}
