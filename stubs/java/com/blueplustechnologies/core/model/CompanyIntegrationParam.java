package com.blueplustechnologies.core.model;

/** Stand-in for the vendor client library's CompanyIntegrationParam model, read and written as JSON by the backend in stubs/. */
public class CompanyIntegrationParam {
    private String key;
    private String value;

    public String getKey() { return key; }
    public String getValue() { return value; }
}
