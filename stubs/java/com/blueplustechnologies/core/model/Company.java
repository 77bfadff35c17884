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
    public void setSalesCompanyName(String salesCompanyName) { this.salesCompanyName = salesCompanyName; }
    public String getDeliveryZoneType() { return deliveryZoneType; }
    public void setDeliveryZoneType(String deliveryZoneType) { this.deliveryZoneType = deliveryZoneType; }
    public String getCompanyType() { return companyType; }
    public void setCompanyType(String companyType) { this.companyType = companyType; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    public Collection<LanguageLocale> getLanguageLocales() { return languageLocales; }
    public void setLanguageLocales(Collection<LanguageLocale> languageLocales) { this.languageLocales = languageLocales; }
    public Collection<CompanyIntegration> getCompanyIntegrations() { return companyIntegrations; }
    public void setCompanyIntegrations(Collection<CompanyIntegration> companyIntegrations) { this.companyIntegrations = companyIntegrations; }
    public boolean isClientSendPushNotification() { return clientSendPushNotification; }
    public void setClientSendPushNotification(boolean clientSendPushNotification) { this.clientSendPushNotification = clientSendPushNotification; }
}
