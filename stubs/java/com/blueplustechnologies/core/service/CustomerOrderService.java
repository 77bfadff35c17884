package com.blueplustechnologies.core.service;

import com.blueplustechnologies.core.model.CustomerOrder;

import java.util.Collection;

/** Stand-in for the vendor client library's CustomerOrderService, a client of the backend in stubs/. */
public class CustomerOrderService extends BaseService {
    public CustomerOrder findCustomerOrderByID(Integer id, String include) {
        return get("/orders/{id}?include={include}", CustomerOrder.class, id, include);
    }

    public Collection<CustomerOrder> findCustomerOrders(Integer customerId) {
        return list("/orders?customerId={id}", CustomerOrder[].class, customerId);
    }

    public CustomerOrder createCustomerOrder(CustomerOrder order) {
        return restTemplate.postForObject(url("/orders"), order, CustomerOrder.class);
    }
}
