package com.blueplustechnologies.core.model;

import java.util.Collection;

/** Stand-in for the vendor client library's CompanyIntegration model, read and written as JSON by the backend in stubs/. */
public class CompanyIntegration {
    private String vendorName;
    private Collection<CompanyIntegrationParam> companyIntegrationParams;

    public String getVendorName() { return vendorName; }
    public Collection<CompanyIntegrationParam> getCompanyIntegrationParams() { return companyIntegrationParams; }
}
