/*
 * A scheduled appointment.
 */
package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.consumer.Consumer;

public interface Appointment {

    Consumer getConsumer();

    /**
     * Returns a VisitCost, the same type Visit.getVisitCost returns.
     */
    VisitCost getCost();
}
