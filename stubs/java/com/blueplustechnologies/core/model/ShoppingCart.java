package com.blueplustechnologies.core.model;

import java.util.Collection;

/** Stand-in for the vendor client library's ShoppingCart model, read and written as JSON by the backend in stubs/. */
public class ShoppingCart {
    private Collection<OrderItem> items;

    public Collection<OrderItem> getItems() { return items; }
    public void setItems(Collection<OrderItem> items) { this.items = items; }
}
