package com.blueplustechnologies.core.model;

/** Stand-in for the vendor client library's CustomerAddress model, read and written as JSON by the backend in stubs/. */
public class CustomerAddress {
    private String address;
    private String postcode;
    private String city;
    private String area;
    private Double latitude;
    private Double longitude;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getPostcode() { return postcode; }
    public void setPostcode(String postcode) { this.postcode = postcode; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public Double getLatitude() { return latitude; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public Double getLongitude() { return longitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
}
