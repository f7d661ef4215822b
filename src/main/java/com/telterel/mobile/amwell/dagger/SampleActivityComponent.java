/*
 * Declares the singleton-scoped Dagger component built from SampleActivityModule. Its inject
 * methods fill the injectable fields of the four intake and visit activities, and its accessor
 * methods hand out the module's utility objects to code that is not injected.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.intake.FirstAvailableActivity;
import com.telterel.mobile.amwell.util.ContextUtils;
import com.telterel.mobile.amwell.util.FileUtils;
import com.telterel.mobile.amwell.util.SampleUtils;
import com.telterel.mobile.amwell.visit.IVRActivity;
import com.telterel.mobile.amwell.visit.VisitFinishedActivity;
import com.telterel.mobile.amwell.visit.WaitingRoomActivity;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Injects the sample activities and exposes the shared utility classes provided by
 * {@link SampleActivityModule}.
 */
@Singleton
@Component(modules = {SampleActivityModule.class})
public interface SampleActivityComponent {
    void inject(FirstAvailableActivity activity);
    void inject(IVRActivity activity);
    void inject(WaitingRoomActivity activity);
    void inject(VisitFinishedActivity activity);

    // The component and these providers are both @Singleton, so repeated calls on one component
    // instance return the same object.
    SampleUtils sampleUtils();
    ContextUtils contextUtils();
    FileUtils fileUtils();
}
