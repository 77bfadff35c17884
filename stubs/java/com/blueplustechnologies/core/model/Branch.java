package com.blueplustechnologies.core.model;

import java.util.Collection;

/** Stand-in for the vendor client library's Branch model, read and written as JSON by the backend in stubs/. */
public class Branch {
    private Integer id;
    private String name;
    private String address;
    private String phone;
    private String email;
    private String latitude;
    private String longitude;
    private boolean hasReviews;
    private Collection<LocationMetaData> locationMetaDatas;
    private Collection<String> orderTypes;
    private Collection<Menu> menus;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public boolean getHasReviews() { return hasReviews; }
    public Collection<LocationMetaData> getLocationMetaDatas() { return locationMetaDatas; }
    public Collection<String> getOrderTypes() { return orderTypes; }
    public Collection<Menu> getMenus() { return menus; }
}
