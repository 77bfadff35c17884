package com.blueplustechnologies.core.service.api.v1;

import com.blueplustechnologies.core.model.City;
import com.blueplustechnologies.core.service.BaseService;

import java.util.Collection;

/** Stand-in for the vendor client library's CityService, a client of the backend in stubs/. */
public class CityService extends BaseService {
    public Collection<City> getCitiesFromCountryAndCompany(int countryId, int companyId) {
        return list("/cities?countryId={country}&companyId={c}", City[].class, countryId, companyId);
    }
}
