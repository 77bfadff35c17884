package com.blueplustechnologies.core.model;

/** Stand-in for the vendor client library's Review model, read and written as JSON by the backend in stubs/. */
public class Review {
    private Integer id;
    private Integer customerId;
    private Integer customerOrderId;
    private String status;
    private Double rating;
    private String comment;
    private String nameCustomer;
    private String orderDate;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Integer getCustomerId() { return customerId; }
    public void setCustomerId(Integer customerId) { this.customerId = customerId; }
    public Integer getCustomerOrderId() { return customerOrderId; }
    public String getStatus() { return status; }
    public Double getRating() { return rating; }
    public void setRating(Double rating) { this.rating = rating; }
    public String getComment() { return comment; }
    public String getNameCustomer() { return nameCustomer; }
    public void setNameCustomer(String nameCustomer) { this.nameCustomer = nameCustomer; }
    public String getOrderDate() { return orderDate; }
    public void setOrderDate(String orderDate) { this.orderDate = orderDate; }
}
