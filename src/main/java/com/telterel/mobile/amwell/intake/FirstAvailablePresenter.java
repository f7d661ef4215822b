/*
 * Presenter of the first-available screen: matchmaking for the visit, with the outcome handed to
 * the screen (a provider found, or none) once it is attached.
 */
package com.telterel.mobile.amwell.intake;

import com.taldavo.sdk.entity.visit.Visit;
import com.telterel.mobile.MainApplication;
import com.telterel.mobile.amwell.BaseSampleNucleusRxPresenter;
import com.telterel.mobile.amwell.rx.SDKMatchmakerResponse;
import com.telterel.mobile.amwell.rx.service.VisitService;

import android.os.Bundle;

import javax.inject.Inject;

import io.reactivex.Observable;

public class FirstAvailablePresenter extends BaseSampleNucleusRxPresenter<FirstAvailableActivity> {

    /**
     * Id of the matchmaking restartable. It is also handed to the request factory and the failure
     * consumer, so the view's busy state is keyed by it.
     */
    private static final int MATCHMAKING = 1141;

    @Inject
    VisitService visitService;

    /**
     * Set by startMatchmaking just before start, and read by go() when the restartable runs.
     */
    Visit visit;

    @Override
    protected void injectPresenter() {
        MainApplication.getPresenterComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The latest response is cached and delivered once a view is attached, so a result that
        // arrives while the screen is recreated is not lost.
        restartableLatestCache(MATCHMAKING,
                new SampleRequestFactory<SDKMatchmakerResponse>(MATCHMAKING) {
                    @Override
                    public Observable<SDKMatchmakerResponse> go() {
                        return visitService.startMatchmaking(visit);
                    }
                },
                (view, response) -> {
                    // Stops on the first response, so later matchmaker events are not delivered to
                    // the view.
                    stop(MATCHMAKING);
                    if (response.getError() != null) {
                        view.setError(response.getError());
                    } else {
                        // A provider counts as found only when neither flag is set: exhausted
                        // false and gone false gives true, and either flag true gives false.
                        view.setProviderFound(visit, !response.isProviderListExhausted() && !response.isRequestGone());
                    }
                },
                new SampleFailureBiConsumer(MATCHMAKING));
    }

    public void startMatchmaking(Visit visit) {
        this.visit = visit;
        start(MATCHMAKING);
    }
}
