/*
 * A pharmacy.
 */
package com.taldavo.sdk.entity.pharmacy;

import com.taldavo.sdk.entity.Address;

public interface Pharmacy {

    String getName();

    /**
     * Returns the full Address type, which declares setters as well as getters.
     */
    Address getAddress();
}
