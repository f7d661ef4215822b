/*
 * Presenter of the IVR screen: for a visit taken by phone, it follows the status of the call the
 * service places to the consumer (monitorIVRStatus) and cancels it on request.
 */
package com.telterel.mobile.amwell.visit;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.manager.IVRCallback;
import com.telterel.mobile.MainApplication;
import com.telterel.mobile.amwell.BaseSampleNucleusRxPresenter;
import com.telterel.mobile.amwell.rx.service.VisitService;

import javax.inject.Inject;

public class IVRPresenter extends BaseSampleNucleusRxPresenter<IVRActivity> {

    @Inject
    VisitService visitService;

    /**
     * Set by the screen only on its first creation, so this field carries the visit across
     * recreations of the screen.
     */
    private Visit visit;
    /**
     * onTakeView runs on every attach. This flag makes monitorIVRStatus start at most once per
     * presenter, and only once a visit is set.
     */
    private boolean monitoring;

    @Override
    protected void injectPresenter() {
        MainApplication.getPresenterComponent().inject(this);
    }

    public void setVisit(Visit visit) {
        this.visit = visit;
    }

    @Override
    public void onTakeView(IVRActivity view) {
        super.onTakeView(view);
        if (!monitoring && visit != null) {
            monitoring = true;
            visitService.monitorIVRStatus(visit, new IVRCallback() {
                @Override
                public void onUpdate(String ivrStatus, int retryCount) {
                    // Each update looks up the current screen and is dropped when none is
                    // attached. The screen finishes on IVR_CONNECTED and shows a dialog for the
                    // two failure statuses.
                    IVRActivity activity = getView();
                    if (activity != null) {
                        activity.setIVRStatus(ivrStatus);
                    }
                }

                @Override
                public void onPollFailure(Throwable throwable) {
                    IVRActivity activity = getView();
                    if (activity != null) {
                        // A failed poll is reported as IVR_MEMBER_FAILED, which the screen shows
                        // as the sorry dialog that returns home when dismissed.
                        activity.setIVRStatus("IVR_MEMBER_FAILED");
                    }
                }

                @Override
                public void onResponse(Void aVoid, SDKError sdkError) {
                    IVRActivity activity = getView();
                    if (sdkError != null && activity != null) {
                        activity.setError(sdkError);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    IVRActivity activity = getView();
                    if (activity != null) {
                        activity.setError(throwable);
                    }
                }
            });
        }
    }

    public void cancelIVR() {
        // An error inside the response is shown as an error. An error-free response shows the
        // cancel message, whose dismissal returns home.
        visitService.cancelIVR(visit).subscribe(response -> {
            IVRActivity activity = getView();
            if (activity != null) {
                if (response.getError() != null) {
                    activity.setError(response.getError());
                } else {
                    activity.setIVRCanceled();
                }
            }
        }, throwable -> {
            IVRActivity activity = getView();
            if (activity != null) {
                activity.setError(throwable);
            }
        });
    }
}
