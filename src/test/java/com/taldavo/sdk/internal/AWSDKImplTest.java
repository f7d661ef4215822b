/*
 * Tests the SDK against SdkServer, which is restarted around every test. The tests cover
 * initialization, the validity of the Retrofit interfaces, error mapping for a response without an
 * SDK body, and the failure reported once the server is gone. Result records whichever callback
 * fires. Its await idles the Robolectric main looper until an answer arrives, so work posted to
 * that looper gets to run.
 */
package com.taldavo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.AWSDKFactory;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.callback.ApiCallback;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.manager.SDKValidatedCallback;
import com.taldavo.sdkserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The SDK against its stand-in server: initialization, requests, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AWSDKImplTest {

    /** What a callback heard. */
    static class Result<T> implements SDKValidatedCallback<T, SDKError> {
        T response;
        SDKError error;
        Throwable failure;
        Map<String, String> validation;
        /**
         * Set by all three callbacks, so await ends on any kind of answer.
         */
        boolean done;

        @Override
        public void onResponse(T response, SDKError error) {
            this.response = response;
            this.error = error;
            done = true;
        }

        @Override
        public void onFailure(Throwable throwable) {
            failure = throwable;
            done = true;
        }

        @Override
        public void onValidationFailure(Map<String, String> messages) {
            validation = messages;
            done = true;
        }

        Result<T> await() {
            // Polls for at most 10 s, idling the main looper and sleeping 5 ms each round. It
            // fails when no answer comes or a thrown failure arrives, but an SDK error or a
            // validation result still returns normally for the test to check.
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertTrue("no answer", done);
            assertNull(failure);
            return this;
        }
    }

    private AWSDK sdk;

    @Before
    public void setUp() throws Exception {
        // Stopped first so that a server left running by an earlier test is not reused, and each
        // test starts from a fresh one.
        SdkServer.stop();
        SdkServer.start();
        sdk = AWSDKFactory.getAWSDK(RuntimeEnvironment.getApplication());
        Map<Integer, Object> params = new HashMap<>();
        params.put(0, "https://telehealth.example");
        params.put(1, "YOUR_APP_ID");
        Result<Void> init = new Result<>();
        // Every test runs with an initialized sdk; an error from initialization fails setUp
        // itself.
        sdk.initialize(params, init);
        assertNull(init.await().error);
    }

    @After
    public void tearDown() {
        sdk.clearAuthentication();
        // Cleared so that the server address property does not carry over into the next test.
        System.clearProperty(SdkServer.URL_PROPERTY);
        SdkServer.stop();
    }

    @Test
    public void listsAskedDuringInitializationWaitForIt() throws Exception {
        // A separate instance whose initialize callback is never awaited. The languages are asked
        // for right away, so the assertion passes only if getLanguages yields the loaded list
        // without the caller waiting.
        AWSDKImpl fresh = new AWSDKImpl(RuntimeEnvironment.getApplication());
        Map<Integer, Object> params = new HashMap<>();
        params.put(0, "https://telehealth.example");
        params.put(1, "YOUR_APP_ID");
        fresh.initialize(params, new Result<>());
        assertEquals("Español", fresh.getLanguages().get(1).getName());
    }

    @Test
    public void everyApiMethodIsAWellFormedRequest() {
        // validateEagerly makes create parse every method's annotations at once, so any malformed
        // method throws here; the base URL is never contacted.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
                .addConverterFactory(GsonConverterFactory.create(ApiClientFactory.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .validateEagerly(true)
                .build();
        retrofit.create(VisitAPI.class);
        retrofit.create(ConsumerAPI.class);
        retrofit.create(ConfigurationAPI.class);
    }

    @Test
    public void errorWithoutSdkBodyKeepsTheStatus() {
        // A 502 with an HTML body carries no SDK error to read. The mapped error must keep the
        // 502, use HTTP_ERROR as its reason and still have a message.
        SDKErrorImpl error = ApiCallback.toError(Response.error(502,
                ResponseBody.create(MediaType.parse("text/html"), "<html>bad gateway</html>")));
        assertEquals(502, error.getHttpResponseCode());
        assertEquals("HTTP_ERROR", error.getSDKErrorReason());
        assertNotNull(error.getMessage());
    }

    @Test
    public void callbackHearsFailureWhenServerIsGone() {
        // The server is stopped before the request, so authentication can only fail.
        SdkServer.stop();
        Result<Authentication> auth = new Result<>();
        sdk.authenticate(sdk.newAuthenticationRequest("ann@example.com", "Secret1!"), auth);
        long end = System.currentTimeMillis() + 10000;
        // Waits by hand instead of calling await, because await asserts that no failure occurred.
        // This loop idles the looper without sleeping.
        while (!auth.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(auth.failure);
    }
}
