package com.blueplustechnologies.core.model;

/** Stand-in for the vendor client library's Area model, read and written as JSON by the backend in stubs/. */
public class Area {
    private Integer id;
    private String area;
    private String name1;
    private String name2;
    private String name3;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getName1() { return name1; }
    public String getName2() { return name2; }
    public String getName3() { return name3; }
}
