package com.blueplustechnologies.core.model;

import java.util.Collection;
import java.util.LinkedList;

/** Stand-in for the vendor client library's OrderItem model, read and written as JSON by the backend in stubs/. */
public class OrderItem {
    private Product product;
    private int quantity;
    private Collection<OrderItemOption> orderItemOptions = new LinkedList<>();

    public Product getProduct() { return product; }
    public void setProduct(Product product) { this.product = product; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public Collection<OrderItemOption> getOrderItemOptions() { return orderItemOptions; }
    public void setOrderItemOptions(Collection<OrderItemOption> orderItemOptions) { this.orderItemOptions = orderItemOptions; }
}
