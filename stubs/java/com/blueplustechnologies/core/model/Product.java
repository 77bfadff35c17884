package com.blueplustechnologies.core.model;

import java.util.Collection;

/** Stand-in for the vendor client library's Product model, read and written as JSON by the backend in stubs/. */
public class Product {
    private Integer id;
    private Integer menuId;
    private Integer categoryId;
    private String name;
    private Double price;
    private Collection<OptionGroup> optionGroups;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Integer getMenuId() { return menuId; }
    public void setMenuId(Integer menuId) { this.menuId = menuId; }
    public Integer getCategoryId() { return categoryId; }
    public void setCategoryId(Integer categoryId) { this.categoryId = categoryId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Double getPrice() { return price; }
    public void setPrice(Double price) { this.price = price; }
    public Collection<OptionGroup> getOptionGroups() { return optionGroups; }
    public void setOptionGroups(Collection<OptionGroup> optionGroups) { this.optionGroups = optionGroups; }
}
