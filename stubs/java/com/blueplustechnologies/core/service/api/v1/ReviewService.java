package com.blueplustechnologies.core.service.api.v1;

import com.blueplustechnologies.core.model.Review;
import com.blueplustechnologies.core.service.BaseService;

import java.util.Collection;

/** Stand-in for the vendor client library's ReviewService, a client of the backend in stubs/. */
public class ReviewService extends BaseService {
    public Collection<Review> findReviews(int offset, int limit, Integer companyId, Integer branchId) {
        return list("/reviews?offset={o}&limit={l}&companyId={c}&branchId={b}", Review[].class, offset, limit, companyId, branchId);
    }
}
