/*
 * Holds the visit of the console, as the visit poll last gave it.
 */
package com.taldavo.sdk.internal.visitconsole.visit;

import com.taldavo.sdk.internal.entity.visit.VisitImpl;

public class VisitContainer {

    private VisitImpl visit;

    public VisitContainer(VisitImpl visit) {
        this.visit = visit;
    }

    public VisitImpl getVisit() {
        return visit;
    }

    public void setVisit(VisitImpl visit) {
        this.visit = visit;
    }
}
