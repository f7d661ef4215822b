/*
 * Implements the SDK's consumer insurance operations. Health plans and relationships come from
 * data cached at initialization, and the consumer's subscription is fetched and updated through
 * the consumer's "insurance" link. It also builds loaders for plan card images. An update can take
 * two requests: if the first response carries an eligibility request id, the manager polls that
 * response's status link on a timer, and once the check completes without error it sends the same
 * update again with that id. Each poll cancels only itself, so the caller gets exactly one
 * outcome per update even when polls overlap.
 */
package com.taldavo.sdk.internal.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.R;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.insurance.HealthPlan;
import com.taldavo.sdk.entity.insurance.Relationship;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.callback.ApiCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.insurance.EligibilityCheck;
import com.taldavo.sdk.internal.entity.insurance.EligibilityResponse;
import com.taldavo.sdk.internal.entity.insurance.HealthPlanImpl;
import com.taldavo.sdk.internal.entity.insurance.SubscriptionImpl;
import com.taldavo.sdk.internal.entity.insurance.SubscriptionUpdateRequestImpl;
import com.taldavo.sdk.internal.entity.wrapper.SubscriptionWrapper;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.RequestValidator;
import com.taldavo.sdk.manager.ConsumerSubscriptionManager;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SDKValidatedCallback;
import com.taldavo.sdk.manager.helper.SdkImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class SubscriptionManagerImpl extends BaseManager implements ConsumerSubscriptionManager {

  private static final String TAG = SubscriptionManagerImpl.class.getName();

  public SubscriptionManagerImpl(AWSDK sdk) {
    super(sdk);
  }

  @Override
  public List<HealthPlan> getHealthPlans() {
    // The cast through the raw List reinterprets the initialization list as the public interface
    // type without copying, so it relies on every element implementing HealthPlan.
    return (List<HealthPlan>) (List) getSdk().getInitialization().getHealthPlans();
  }

  @Override
  public void getInsuranceSubscription(final Consumer consumer,
      final SDKCallback<Subscription, SDKError> callback) {
    Logger.debug(TAG, "getInsuranceSubscription starting");
    // The consumer must be an SDK entity with links; the "insurance" URL also keys the auth token
    // and API version lookups.
    final AbsSDKEntity sdkEntity = (AbsSDKEntity) consumer;
    final String url = sdkEntity.getLink("insurance").getUrl();
    final String authHeader = getAuthHeader(url);

    // Token and link checks run before the request is enqueued.
    RequestValidator.validate(new RequestValidator.RequestRule(authHeader),
        new RequestValidator.LinkCheck(sdkEntity, "insurance"));

    // The Subscription or error reaches the caller through ApiCallback wrapping the caller's
    // callback.
    apiFactory.getApi(url, ConsumerAPI.class)
        .getInsuranceSubscription(authHeader, getEndpointUrl(url))
        .enqueue(new ApiCallback<>(callback));
  }

  @Override
  public SubscriptionUpdateRequest getNewSubscriptionUpdateRequest(final Consumer consumer,
      final boolean suppressEligibilityCheck) {
    return new SubscriptionUpdateRequestImpl(consumer, suppressEligibilityCheck);
  }

  @Override
  public List<Relationship> getRelationships() {
    return (List<Relationship>) (List) getSdk().getInitialization().getRelationships();
  }

  @Override
  public SdkImageLoader.Builder newImageLoader(final HealthPlan healthPlan, final ImageView imageView) {
    // The card image check runs first, so getLink("cardImage") below is only reached for plans
    // that pass it.
    RequestValidator.validate(new MissingCardImageCheck(healthPlan));
    final String url = ((HealthPlanImpl) healthPlan).getLink("cardImage").getUrl();
    return createImageLoaderBuilder(url, imageView);
  }

  @Override
  public void updateInsuranceSubscription(final SubscriptionUpdateRequest subscriptionUpdateRequest,
      final SDKValidatedCallback<Void, SDKError> callback) {
    Logger.debug(TAG, "updateInsuranceSubscription starting");
    final ConsumerImpl consumer = (ConsumerImpl) subscriptionUpdateRequest.getConsumer();
    final String url = consumer.getLink("insurance").getUrl();
    final String authHeader = getAuthHeader(url);

    RequestValidator.validate(new RequestValidator.RequestRule(authHeader),
        new RequestValidator.LinkCheck(consumer, "insurance"));

    final ConsumerAPI api = apiFactory.getApi(url, ConsumerAPI.class);
    // The request's subscription must be a SubscriptionImpl and is dereferenced directly, so it
    // cannot be null on this path.
    final SubscriptionImpl subscription = (SubscriptionImpl) subscriptionUpdateRequest.getSubscription();

    // A missing date of birth goes out as an empty string, while a missing plan or relationship
    // goes out as null; a relationship whose getValue() is 3 is sent as "3".
    final String primarySubscriberDateOfBirth =
        subscription.getPrimarySubscriberDateOfBirth() != null ? subscription.getPrimarySubscriberDateOfBirth().toString() : "";
    final String healthPlanId =
        subscription.getHealthPlan() != null ? ((AbsIdEntity) subscription.getHealthPlan()).getEntityId().getEncryptedId() : null;
    final String relationship =
        subscription.getRelationship() != null ? Integer.toString(subscription.getRelationship().getValue()) : null;

    // Argument order must match ConsumerAPI.updateInsuranceSubscription; the null slot is the
    // eligibility request id, which only updateSubscriptionPostEligibility fills in.
    api.updateInsuranceSubscription(authHeader,
        getEndpointUrl(url),
        consumer.getEntityId().getEncryptedId(),
        healthPlanId,
        subscription.getSubscriberId(),
        subscription.getSubscriberSuffix(),
        subscription.getPrimarySubscriberFirstName(),
        subscription.getPrimarySubscriberLastName(),
        primarySubscriberDateOfBirth,
        relationship,
        null,
        Boolean.toString(subscriptionUpdateRequest.ignoreEligibilityChecks()),
        consumer.getFirstName(),
        consumer.getLastName(),
        consumer.getMiddleInitial(),
        consumer.getGender(),
        consumer.getDob().toString())
        .enqueue(new ApiCallback<SubscriptionWrapper, SDKErrorImpl>(callback) {
          @Override
          public void onResponse(Call<SubscriptionWrapper> call,
              Response<SubscriptionWrapper> response) {
            // On success there are three outcomes: a payload with an eligibility request id starts
            // polling and defers the callback; a payload without one stores the sent subscription
            // on the consumer and reports success; no payload clears the consumer's subscription
            // but still reports success.
            if (response.isSuccessful()) {
              Logger.debug(TAG, "update insurance success.");
              if (response.body().getPayload() != null) {
                final EligibilityResponse eligibilityResponse = response.body().getPayload().getEligibilityResponse();
                if (eligibilityResponse != null && !TextUtils.isEmpty(eligibilityResponse.getRequestId())) {
                  Logger.debug(TAG, "found eligibility request id, start eligibility polling");
                  startEligibilityCheckPolling(eligibilityResponse, consumer, subscription, callback);
                } else {
                  Logger.debug(TAG, "did not find eligibility request id, not eligibility polling.");
                  consumer.setSubscription(subscription);
                  callback.onResponse(null, null);
                }
              } else {
                consumer.setSubscription((SubscriptionImpl) null);
                callback.onResponse(null, null);
              }
            } else {
              // Non-successful HTTP responses fall back to ApiCallback's own handling for the same
              // callback.
              Logger.debug(TAG, "update insurance NOT success. supering");
              super.onResponse(call, response);
            }
          }
        });
  }

  /**
   * Polls the eligibility status link until the server marks the check complete, then reports the
   * check's error or resends the update. Interval and retry count come from integer resources, and
   * the first tick fires at once, so a 2000 ms interval sends requests at 0, 2000, 4000 ms and so
   * on. Each status request is retried up to maxRetry times on non-HTTP errors. An HttpException
   * is passed on immediately, ends the whole stream and reaches the caller through
   * ApiCallback.onFailure.
   */
  private void startEligibilityCheckPolling(final EligibilityResponse eligibilityResponse,
      final Consumer consumer,
      final Subscription subscription,
      final SDKCallback<Void, SDKError> callback) {
    Logger.debug(TAG, "startEligibilityCheckPolling starting");
    final int pollDelay = getSdk().getApplicationContext().getResources().getInteger(R.integer.awsdk_eligibility_check_poll_interval_ms);
    final long maxRetry = getSdk().getApplicationContext().getResources().getInteger(R.integer.awsdk_eligibility_check_poll_retries);
    final String url = eligibilityResponse.getLink("status").getUrl();

    final ConsumerAPI pollingApi = apiFactory.getDirectApi(url, ConsumerAPI.class);

    // Ticks run on AsyncTask's thread pool and results are observed on the main thread; flatMap
    // starts a new request on every tick even if an earlier one is still pending, so responses may
    // overlap.
    final Disposable[] polling = new Disposable[1];
    polling[0] = Observable.interval(0, pollDelay, TimeUnit.MILLISECONDS,
        Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
        .flatMap(tick -> pollingApi.checkEligibilityStatus(getAuthHeader(url), getEndpointUrl(url))
            .retry(maxRetry, throwable -> !(throwable instanceof HttpException)))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(eligibilityCheckWrapper -> {
          // A null wrapper, null payload or incomplete check is ignored, and polling goes on with
          // the next tick.
          if (eligibilityCheckWrapper != null) {
            final EligibilityCheck payload = eligibilityCheckWrapper.getPayload();
            if (payload != null) {
              Logger.debug(TAG, "eligibility check response received");
              if (payload.isComplete()) {
                Logger.debug(TAG, "eligibility check completed");
                // Cancelling first stops further ticks before the error is reported or the update
                // is resent; the error carries the payload's reason and HTTP response code.
                cancelEligibilityPolling(polling[0]);
                if (payload.getErrorReason() != null) {
                  final SDKErrorImpl error = new SDKErrorImpl();
                  error.setSDKErrorReason(payload.getErrorReason());
                  error.setHttpResponseCode(payload.getHttpResponseCode());
                  Logger.error(TAG, String.format("eligibility check error: %s", payload.getErrorReason()));
                  callback.onResponse(null, error);
                } else {
                  Logger.debug(TAG, "eligibility check - updating subscription");
                  updateSubscriptionPostEligibility(eligibilityResponse, consumer, subscription, callback);
                }
              }
            }
          }
        }, throwable -> new ApiCallback<>(callback).onFailure(null, throwable));
  }

  /**
   * Does nothing when the poll is already disposed, so repeated calls are harmless.
   */
  private void cancelEligibilityPolling(final Disposable polling) {
    if (polling != null && !polling.isDisposed()) {
      polling.dispose();
      Logger.debug(TAG, "eligibility check polling canceled");
    }
  }


  /**
   * Resends the update with the eligibility request id from the first response and the
   * ignore-eligibility flag forced to false, guarding every subscription field against a null
   * subscription. On success the consumer's stored subscription becomes the one sent, or is
   * cleared when the response has no payload; both cases report success with nulls.
   */
  private void updateSubscriptionPostEligibility(final EligibilityResponse eligibilityResponse,
      final Consumer consumer,
      final Subscription subscription,
      final SDKCallback<Void, SDKError> callback) {
    Logger.debug(TAG, "updateSubscriptionPostEligibility starting");
    // The URL is read from the consumer again and the token fetched fresh for this request, not
    // reused from the first call.
    final String url = ((AbsSDKEntity) consumer).getLink("insurance").getUrl();

    final ConsumerAPI api = apiFactory.getApi(url, ConsumerAPI.class);

    api.updateInsuranceSubscription(getAuthHeader(url),
        getEndpointUrl(url),
        ((AbsIdEntity) consumer).getEntityId().getEncryptedId(),
        subscription != null && subscription.getHealthPlan() != null ? ((AbsIdEntity) subscription.getHealthPlan()).getEntityId().getEncryptedId() : null,
        subscription != null ? subscription.getSubscriberId() : null,
        subscription != null ? subscription.getSubscriberSuffix() : null,
        subscription != null ? subscription.getPrimarySubscriberFirstName() : null,
        subscription != null ? subscription.getPrimarySubscriberLastName() : null,
        subscription != null ? (subscription.getPrimarySubscriberDateOfBirth() != null ?
            subscription.getPrimarySubscriberDateOfBirth().toString() : "") : null,
        subscription != null && subscription.getRelationship() != null ? Integer.toString(subscription.getRelationship().getValue()) : null,
        eligibilityResponse.getRequestId(),
        Boolean.toString(false),
        consumer.getFirstName(),
        consumer.getLastName(),
        consumer.getMiddleInitial(),
        consumer.getGender().toString(),
        consumer.getDob().toString())
        .enqueue(new ApiCallback<SubscriptionWrapper, SDKErrorImpl>(callback) {
          @Override
          public void onResponse(Call<SubscriptionWrapper> call,
              Response<SubscriptionWrapper> response) {
            if (response.isSuccessful()) {
              Logger.debug(TAG, "update insurance success.");
              if (response.body().getPayload() != null) {
                ((ConsumerImpl) consumer).setSubscription((SubscriptionImpl) subscription);
                callback.onResponse(null, null);
              } else {
                ((ConsumerImpl) consumer).setSubscription((SubscriptionImpl) null);
                callback.onResponse(null, null);
              }
            } else {
              Logger.debug(TAG, "update insurance NOT success. supering");
              super.onResponse(call, response);
            }
          }
        });
  }

  /**
   * Represents a failed business rule for when the {@link HealthPlan} does not have a card image Link.
   */
  static class MissingCardImageCheck extends RequestValidator.ConditionRule {

    /**
     * The condition handed up is whether the plan has a card image; newImageLoader relies on this
     * rule rejecting plans for which it is false.
     */
    MissingCardImageCheck(final HealthPlan healthPlan) {
      super(healthPlan.hasCardImage());
    }

    @Override
    public String getErrorMessage() {
      return "Health Plan does not have card image";
    }
  }

  @Override
  public SubscriptionUpdateRequest getNewSubscriptionUpdateRequest(final Consumer consumer,
      final VisitContext visitContext) {
    // Overload that binds the request to a visit context instead of an explicit suppress flag.
    return new SubscriptionUpdateRequestImpl(consumer, visitContext);
  }
}
