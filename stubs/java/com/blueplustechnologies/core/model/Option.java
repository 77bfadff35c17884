package com.blueplustechnologies.core.model;

import java.util.Collection;

/** Stand-in for the vendor client library's Option model, read and written as JSON by the backend in stubs/. */
public class Option {
    private Integer id;
    private Integer optionGroupId;
    private String name;
    private Double price;
    private Collection<OptionGroup> optionGroups;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Integer getOptionGroupId() { return optionGroupId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Double getPrice() { return price; }
    public Collection<OptionGroup> getOptionGroups() { return optionGroups; }
}
