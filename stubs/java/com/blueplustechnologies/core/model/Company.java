package com.blueplustechnologies.core.model;

import java.util.Collection;

/** Stand-in for the vendor client library's Company model, read and written as JSON by the backend in stubs/. */
public class Company {
    private Integer id;
    private String salesCompanyName;
    private String deliveryZoneType;
    private String companyType;
    private String locale;
    private Collection<LanguageLocale> languageLocales;
    private Collection<CompanyIntegration> companyIntegrations;
    private boolean clientSendPushNotification;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getSalesCompanyName() { return salesCompanyName; }
    public String getDeliveryZoneType() { return deliveryZoneType; }
    public String getCompanyType() { return companyType; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    public Collection<LanguageLocale> getLanguageLocales() { return languageLocales; }
    public Collection<CompanyIntegration> getCompanyIntegrations() { return companyIntegrations; }
    public boolean isClientSendPushNotification() { return clientSendPushNotification; }
}
