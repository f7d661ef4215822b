/*
 * The cost of a visit, with its coupon and insurance eligibility.
 */
package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKError;

public interface VisitCost {

    boolean canApplyCouponCode();

    String getCouponCode();

    String getProposedCouponCode();

    String getEligibilityRequestStatus();

    SDKError getEligibilityError();

    boolean hasCostChangedWithVisitTransfer();
}
