package com.blueplustechnologies.core.model;

import java.util.Collection;

/** Stand-in for the vendor client library's Menu model, read and written as JSON by the backend in stubs/. */
public class Menu {
    private Integer id;
    private String name;
    private Collection<Category> categories;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Collection<Category> getCategories() { return categories; }
}
