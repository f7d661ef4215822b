/*
 * Base of the presenters of the native visit screens. onCreate first has the subclass inject its
 * fields (injectPresenter), so the restartables it registers afterwards find their services. The
 * member classes shape a restartable request: SampleRequestFactory runs the request and delivers
 * its result on the main thread with the view marked busy meanwhile; SampleResponseBiConsumer
 * hands a result to onSuccess or, when the SDK reported an error, to the view's setError;
 * SampleFailureBiConsumer hands a thrown failure to the view.
 */
package com.telterel.mobile.amwell;

import android.os.Bundle;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.telterel.mobile.amwell.rx.SDKResponse;
import com.telterel.mobile.amwell.util.StateUtils;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import nucleus5.presenter.Factory;
import nucleus5.presenter.RxPresenter;

/**
 * Base presenter of the native visit screens.
 */
public abstract class BaseSampleNucleusRxPresenter<V extends BaseSampleNucleusActivity> extends RxPresenter<V> {

    @Inject
    protected AWSDK awsdk;
    @Inject
    protected StateUtils stateUtils;
    @Inject
    protected AWSDKLogger logger;

    /**
     * Injects the subclass's fields, typically through the presenter component.
     */
    protected abstract void injectPresenter();

    @Override
    public void onCreate(Bundle savedState) {
        injectPresenter();
        super.onCreate(savedState);
    }

    /**
     * Creates the request of a restartable; the view, when there is one, is busy until the first
     * item or failure.
     */
    public abstract class SampleRequestFactory<T> implements Factory<Observable<T>> {

        private final int restartableId;

        public SampleRequestFactory(int restartableId) {
            this.restartableId = restartableId;
        }

        public abstract Observable<T> go();

        @Override
        public Observable<T> create() {
            setBusy(true);
            return go()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(item -> setBusy(false))
                    .doOnError(throwable -> setBusy(false));
        }

        private void setBusy(boolean isBusy) {
            V view = getView();
            if (view != null) {
                view.setBusy(restartableId, isBusy);
            }
        }
    }

    /**
     * Hands a response's result to onSuccess, or its SDK error to the view.
     */
    public abstract class SampleResponseBiConsumer<R, E extends SDKError, S extends SDKResponse<R, E>>
            implements BiConsumer<V, S> {

        private final int restartableId;

        public SampleResponseBiConsumer(int restartableId) {
            this.restartableId = restartableId;
        }

        public abstract void onSuccess(V view, R response);

        @Override
        public void accept(V view, S response) {
            view.setBusy(restartableId, false);
            if (response.getError() != null) {
                stop(restartableId);
                view.setError(response.getError());
            } else {
                onSuccess(view, response.getResult());
            }
        }
    }

    /**
     * Hands a request's thrown failure to the view.
     */
    public class SampleFailureBiConsumer implements BiConsumer<V, Throwable> {

        private final int restartableId;

        public SampleFailureBiConsumer(int restartableId) {
            this.restartableId = restartableId;
        }

        @Override
        public void accept(V view, Throwable throwable) {
            logger.d(getClass().getName(), "request " + restartableId + " failed: " + throwable);
            stop(restartableId);
            view.setBusy(restartableId, false);
            view.setError(throwable);
        }
    }
}
