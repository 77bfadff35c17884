package com.blueplustechnologies.core.service;

import com.blueplustechnologies.core.model.Company;

/** Stand-in for the vendor client library's CompanyService, a client of the backend in stubs/. */
public class CompanyService extends BaseService {
    public Company findById(int id) {
        return get("/companies/{id}", Company.class, id);
    }
}
