/*
 * Presenter of the visit-finished screen: the screen only shows why the visit ended, so the
 * presenter holds nothing beyond the injected base fields.
 */
package com.telterel.mobile.amwell.visit;

import com.telterel.mobile.MainApplication;
import com.telterel.mobile.amwell.BaseSampleNucleusRxPresenter;

public class VisitFinishedPresenter extends BaseSampleNucleusRxPresenter<VisitFinishedActivity> {

    @Override
    protected void injectPresenter() {
        MainApplication.getPresenterComponent().inject(this);
    }
}
