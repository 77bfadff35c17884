package com.blueplustechnologies.core.service.api.v1;

import com.blueplustechnologies.core.model.Customer;
import com.blueplustechnologies.core.service.BaseService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor client library's CustomerService, a client of the backend in stubs/.
 * Where the backend refuses (a wrong password, an email already registered) it answers null.
 */
public class CustomerService extends BaseService {
    public Customer findCustomerByID(Integer id) {
        return get("/customers/{id}", Customer.class, id);
    }

    public Customer login(String email, String password, Integer companyId) {
        Map<String, Object> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        body.put("companyId", companyId);
        return restTemplate.postForObject(url("/customers/login"), body, Customer.class);
    }

    public Customer createCustomer(Customer customer) {
        return restTemplate.postForObject(url("/customers"), customer, Customer.class);
    }

    public Customer updateCustomer(Customer customer) {
        return restTemplate.postForObject(url("/customers/{id}"), customer, Customer.class, customer.getId());
    }

    public Boolean changePassword(Integer id, String oldPassword, String newPassword) {
        Map<String, String> body = new HashMap<>();
        body.put("oldPassword", oldPassword);
        body.put("newPassword", newPassword);
        return restTemplate.postForObject(url("/customers/{id}/password"), body, Boolean.class, id);
    }

    public Boolean deleteCustomer(Integer id) {
        return restTemplate.postForObject(url("/customers/{id}/delete"), null, Boolean.class, id);
    }
}
