package com.blueplustechnologies.core.model;

import java.util.Collection;

/** Stand-in for the vendor client library's OptionGroup model, read and written as JSON by the backend in stubs/. */
public class OptionGroup {
    private Integer id;
    private String name;
    private Collection<Option> options;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Collection<Option> getOptions() { return options; }
}
