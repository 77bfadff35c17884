package com.blueplustechnologies.core.model;

import java.util.Collection;

/** Stand-in for the vendor client library's CustomerOrder model, read and written as JSON by the backend in stubs/. */
public class CustomerOrder {
    private Integer id;
    private Integer customerId;
    private Integer branchId;
    private String branchName;
    private String orderDate;
    private String orderType;
    private String paymentType;
    private String status;
    private Double total;
    private CustomerAddress address;
    private Collection<OrderItem> orderItems;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Integer getCustomerId() { return customerId; }
    public void setCustomerId(Integer customerId) { this.customerId = customerId; }
    public void setBranchId(Integer branchId) { this.branchId = branchId; }
    public String getBranchName() { return branchName; }
    public String getOrderDate() { return orderDate; }
    public void setOrderDate(String orderDate) { this.orderDate = orderDate; }
    public void setOrderType(String orderType) { this.orderType = orderType; }
    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
    public String getStatus() { return status; }
    public Double getTotal() { return total; }
    public CustomerAddress getAddress() { return address; }
    public void setAddress(CustomerAddress address) { this.address = address; }
    public void setOrderItems(Collection<OrderItem> orderItems) { this.orderItems = orderItems; }
}
