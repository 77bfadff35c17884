package com.blueplustechnologies.core.model;

/** Stand-in for the vendor client library's LocationMetaData model, read and written as JSON by the backend in stubs/. */
public class LocationMetaData {
    private String paramName;
    private String paramValue;

    public String getParamName() { return paramName; }
    public String getParamValue() { return paramValue; }
}
