package com.blueplustechnologies.core.model;

/** Stand-in for the vendor client library's City model, read and written as JSON by the backend in stubs/. */
public class City {
    private Integer id;
    private String city;
    private String name1;
    private String name2;
    private String name3;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getName1() { return name1; }
    public String getName2() { return name2; }
    public String getName3() { return name3; }
}
