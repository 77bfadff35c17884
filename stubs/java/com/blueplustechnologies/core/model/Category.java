package com.blueplustechnologies.core.model;

import java.util.Collection;

/** Stand-in for the vendor client library's Category model, read and written as JSON by the backend in stubs/. */
public class Category {
    private Integer id;
    private String name;
    private Collection<Product> products;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Collection<Product> getProducts() { return products; }
}
