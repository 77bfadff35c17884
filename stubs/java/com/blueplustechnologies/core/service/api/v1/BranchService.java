package com.blueplustechnologies.core.service.api.v1;

import com.blueplustechnologies.core.model.Branch;
import com.blueplustechnologies.core.service.BaseService;

import java.util.Collection;

/** Stand-in for the vendor client library's BranchService, a client of the backend in stubs/. */
public class BranchService extends BaseService {
    public Collection<Branch> findBranchesByCompanyId(int companyId) {
        return list("/branches?companyId={c}", Branch[].class, companyId);
    }

    public Collection<Branch> getBranchesWithDeliveryZoneType(String type, String postCode, String zipCode, String city,
                                                              String area, int companyId, int limit, int offset) {
        return list("/branches/zone?type={t}&postcode={p}&zipcode={z}&city={c}&area={a}&companyId={id}&limit={l}&offset={o}",
                Branch[].class, type, postCode, zipCode, city, area, companyId, limit, offset);
    }

    public Collection<Branch> getBranchesWithGeoLocation(String type, double lat, double lng, int companyId) {
        return list("/branches/geo?type={t}&lat={lat}&lng={lng}&companyId={c}", Branch[].class, type, lat, lng, companyId);
    }

    public Branch findBranchByID(boolean withMenus, Integer id) {
        return get("/branches/{id}?menus={m}", Branch.class, id, withMenus);
    }
}
