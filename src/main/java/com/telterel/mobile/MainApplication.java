/*
 * Sets up the process at start: it loads native libraries, configures the React Native host and
 * debugging hooks, creates the AWSDK instance, wraps it in Rx services and builds three Dagger
 * components. All of these are held in static fields that the static getters expose to the rest of
 * the app. Activities report themselves through addActivityToStack and removeActivityFromStack, so
 * others can ask isActivityInBackStack. If the SDK cannot be created, the error is logged and
 * everything assigned after the failing call stays null, so callers of the getters must expect
 * null.
 */
package com.telterel.mobile;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.AWSDKFactory;
import com.taldavo.sdk.exception.AWSDKInstantiationException;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.facebook.stetho.Stetho;
import com.livefront.bridge.Bridge;
import com.livefront.bridge.SavedStateHandler;
import com.telterel.mobile.amwell.dagger.DaggerSampleActivityComponent;
import com.telterel.mobile.amwell.dagger.DaggerSampleMvvmComponent;
import com.telterel.mobile.amwell.dagger.DaggerSamplePresenterComponent;
import com.telterel.mobile.amwell.dagger.SampleActivityComponent;
import com.telterel.mobile.amwell.dagger.SampleActivityModule;
import com.telterel.mobile.amwell.dagger.SampleMvvmComponent;
import com.telterel.mobile.amwell.dagger.SampleMvvmModule;
import com.telterel.mobile.amwell.dagger.SamplePresenterComponent;
import com.telterel.mobile.amwell.dagger.SamplePresenterModule;
import com.telterel.mobile.amwell.rx.service.AuthenticationService;
import com.telterel.mobile.amwell.rx.service.ConsumerService;
import com.telterel.mobile.amwell.rx.service.PaymentService;
import com.telterel.mobile.amwell.rx.service.PharmacyService;
import com.telterel.mobile.amwell.rx.service.PracticeProvidersService;
import com.telterel.mobile.amwell.rx.service.SecureMessageService;
import com.telterel.mobile.amwell.rx.service.SubscriptionService;
import com.telterel.mobile.amwell.rx.service.VisitService;
import com.telterel.mobile.amwell.util.StateUtils;

import expo.modules.ApplicationLifecycleDispatcher;
import expo.modules.ReactNativeHostWrapper;

import icepick.Icepick;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
  private static final String LOG_TAG = MainApplication.class.getCanonicalName();

  /**
   * Shared across the process; it is assigned once in onCreate and stays null until then, or for
   * good if creation fails.
   */
  private static AWSDK awsdk;
  /**
   * Unlike the other statics, this is created at class load, so getStateUtils never returns null.
   */
  private static StateUtils stateUtils = new StateUtils();

  // Rx service instances
  private static AuthenticationService authenticationService;
  private static ConsumerService consumerService;
  private static PaymentService paymentService;
  private static PharmacyService pharmacyService;
  private static PracticeProvidersService practiceProvidersService;
  private static SubscriptionService subscriptionService;
  private static VisitService visitService;
  private static SecureMessageService secureMessageService;

  // Dagger components
  private static SamplePresenterComponent mPresenterComponent;
  private static SampleMvvmComponent mMvvmComponent;
  private static SampleActivityComponent mActivityComponent;
  /**
   * An instance field, not static, that tracks activity classes rather than instances, with each
   * class listed at most once.
   */
  private ArrayList<Class> runningActivities = new ArrayList<>();

  /**
   * Built at construction, before onCreate runs, and returned unchanged by getReactNativeHost; the
   * default host is wrapped so Expo modules can hook into host setup.
   */
  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHostWrapper(
          this,
          new DefaultReactNativeHost(this) {
            @Override
            protected List<ReactPackage> getPackages() {
              // Starts from the autolinked package list and appends MyAppPackage, so its native
              // modules are registered alongside them.
              List<ReactPackage> packages = new PackageList(this).getPackages();
              // Packages that cannot be autolinked yet can be added manually here
              packages.add(new MyAppPackage());
              return packages;
            }

            @Override
            protected Boolean isHermesEnabled() {
                // Hermes is the JavaScript engine in every build.
                return true;
            }

            @Override
            protected String getJSMainModuleName() {
              return "index";
            }

            @Override
            public boolean getUseDeveloperSupport() {
              // With developer support off, the packaged JavaScript bundle is used and the dev
              // menu is unavailable.
              return false;
            }

            @Override
            protected boolean isNewArchEnabled() {
              // Keeps this host on the old React Native architecture.
              return false;
            }
          });

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  /**
   * On Android 14 and later with a matching target SDK, receivers registered without an export
   * flag are registered as not exported.
   */
  @Override
  public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
        && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      return super.registerReceiver(receiver, filter);
    }
  }

  @Override
  public void onCreate() {
    // Loaded before super.onCreate and SoLoader so the shared C++ runtime is in memory before any
    // native library that links against it.
    System.loadLibrary("c++_shared");

    super.onCreate();
    // SoLoader must be initialized before React Native loads its native code; false means no
    // native exopackage.
    SoLoader.init(this, /* native exopackage */ false);
    // Calls the no-op initializer in ReactNativeFlipper; asking the host for its instance manager
    // here makes it create one if none exists yet.
    ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    if (BuildConfig.DEBUG) Stetho.initializeWithDefaults(this);
    // Bridge calls back into this handler to save and restore objects' state, and each call goes
    // to Icepick with the given Bundle.
    Bridge.initialize(getApplicationContext(), new SavedStateHandler() {
      @Override
      public void saveInstanceState(final Object target, final Bundle state) {
        Icepick.saveInstanceState(target, state);
      }

      @Override
      public void restoreInstanceState(final Object target,
                                       final Bundle state) {
        Icepick.restoreInstanceState(target, state);
      }
    });
    // Only AWSDKInstantiationException is caught, and it skips every remaining step in this block.
    try {
      // Initialize the AWSDK instance
      awsdk = AWSDKFactory.getAWSDK(getApplicationContext());

      // Configure the SDK logger
      awsdk.getDefaultLogger().setPriority(Log.DEBUG);
      String[] logCategories = {
              "DEFAULT",
              "VIDEO",
              "AUDIO",
              "PERMISSIONS",
              "MEDIA",
              "VISIT",
              "NETWORKING"
      };
      // Limits SDK logging to these categories, at the DEBUG priority set just above.
      awsdk.getDefaultLogger().setLogCategories(logCategories);

      // Initialize RX service instances
      authenticationService = new AuthenticationService(awsdk);
      consumerService = new ConsumerService(awsdk);
      paymentService = new PaymentService(awsdk);
      pharmacyService = new PharmacyService(awsdk);
      practiceProvidersService = new PracticeProvidersService(awsdk);
      subscriptionService = new SubscriptionService(awsdk);
      visitService = new VisitService(awsdk);
      secureMessageService = new SecureMessageService(awsdk);

      // Must follow the service setup above because initializeSdk uses authenticationService; the
      // outcome is handled in its subscribe callbacks, not here.
      initializeSdk();

      // Each module receives this Application; the three components are built only when the SDK
      // was created, so their getters return null otherwise.
      mPresenterComponent = DaggerSamplePresenterComponent.builder()
              .samplePresenterModule(new SamplePresenterModule(this))
              .build();
      mActivityComponent = DaggerSampleActivityComponent.builder()
              .sampleActivityModule(new SampleActivityModule(this))
              .build();
      mMvvmComponent = DaggerSampleMvvmComponent.builder()
              .sampleMvvmModule(new SampleMvvmModule(this))
              .build();
    } catch (AWSDKInstantiationException awsdkie) {
      // Logged and not rethrown, so startup continues without the SDK.
      Log.e(LOG_TAG, "Unable to instantiate AWSDK instance", awsdkie);
    }

       // Placed outside the try, so Expo's application lifecycle listeners are notified even when
       // SDK creation fails.
       ApplicationLifecycleDispatcher.onApplicationCreate(this);
  }

  /**
   * Initializes the AWSDK with the base URL and app id.
   */
  public void initializeSdk() {
    // Requires authenticationService to be set first, or this throws a NullPointerException. It
    // subscribes right away, passes null for the last two arguments and logs any error under
    // LOG_TAG.
    authenticationService.initializeSdk("https://telehealth.example", "YOUR_APP_ID", null, null)
        .subscribe(
            (response) -> {
              // Handle success
            },
            (error) -> {
              // Handle failure
              Log.e(LOG_TAG, "Error initializing SDK", error);
            });
  }

  public static SamplePresenterComponent getPresenterComponent() {
    return mPresenterComponent;
  }

  public static SampleMvvmComponent getMvvmComponent() {
    return mMvvmComponent;
  }

  public static SampleActivityComponent getActivityComponent() {
    return mActivityComponent;
  }

  public static AWSDK getAWSDK() {
    return awsdk;
  }

  public static StateUtils getStateUtils() {
    return stateUtils;
  }

  public static AuthenticationService getAuthenticationService() {
    return authenticationService;
  }

  public static ConsumerService getConsumerService() {
    return consumerService;
  }

  public static PaymentService getPaymentService() {
    return paymentService;
  }

  public static PharmacyService getPharmacyService() {
    return pharmacyService;
  }

  public static PracticeProvidersService getPracticeProvidersService() {
    return practiceProvidersService;
  }

  public static SecureMessageService getSecureMessageService() {
    return secureMessageService;
  }

  public static SubscriptionService getSubscriptionService() {
    return subscriptionService;
  }

  public static VisitService getVisitService() {
    return visitService;
  }

    /**
     * The contains check keeps each class listed once, so creating the same activity again adds no
     * extra entry.
     */
    public void addActivityToStack(Class clazz) {
    if(!runningActivities.contains(clazz))
    runningActivities.add(clazz);
  }

  /**
   * Removes the single entry for the class, and a class not in the list is ignored.
   */
  public void removeActivityFromStack(Class clazz) {
    if(runningActivities.contains(clazz))
      runningActivities.remove(clazz);
  }

  /**
   * True from a class's addActivityToStack until the next removeActivityFromStack for it,
   * whichever instance made the calls.
   */
  public boolean isActivityInBackStack(Class clazz) {
    return runningActivities.contains(clazz);
  }

  private static void initializeFlipper(
      Context context, ReactInstanceManager reactInstanceManager) {
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Forwards configuration changes to Expo's lifecycle listeners after the framework has handled
    // them.
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig);
     }
}
