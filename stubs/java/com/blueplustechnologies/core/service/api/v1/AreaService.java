package com.blueplustechnologies.core.service.api.v1;

import com.blueplustechnologies.core.model.Area;
import com.blueplustechnologies.core.service.BaseService;

import java.util.Collection;

/** Stand-in for the vendor client library's AreaService, a client of the backend in stubs/. */
public class AreaService extends BaseService {
    public Collection<Area> getAreasFromCompanyAndCity(int companyId, int cityId) {
        return list("/areas?companyId={c}&cityId={city}", Area[].class, companyId, cityId);
    }
}
