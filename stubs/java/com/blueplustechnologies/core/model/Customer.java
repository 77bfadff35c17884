package com.blueplustechnologies.core.model;

import java.util.Collection;
import java.util.LinkedList;

/** Stand-in for the vendor client library's Customer model, read and written as JSON by the backend in stubs/. */
public class Customer {
    private Integer id;
    private Integer companyId;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String password;
    private boolean emailMarketing;
    private boolean smsMarketing;
    private Collection<CustomerAddress> addresses = new LinkedList<>();

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public void setCompanyId(Integer companyId) { this.companyId = companyId; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setPassword(String password) { this.password = password; }
    public boolean isEmailMarketing() { return emailMarketing; }
    public void setEmailMarketing(boolean emailMarketing) { this.emailMarketing = emailMarketing; }
    public boolean isSmsMarketing() { return smsMarketing; }
    public void setSmsMarketing(boolean smsMarketing) { this.smsMarketing = smsMarketing; }
    public Collection<CustomerAddress> getAddresses() { return addresses; }
}
