/*
 * Tests two pieces of the app's HTTP layer against the test backend. The first test shows that a
 * 401 reply sets Flags.restartApp. Creating the next activity then starts SplashActivity as a new,
 * cleared task and resets the flag, so a second hook call starts nothing. The second test builds
 * its own OkHttpClient around AuthInterceptor and records each outgoing request. It sends one
 * request before sign-in and one after to compare the headers.
 */
package com.lannotro.nutrition.retrofit;

import android.app.Application;
import android.content.Intent;

import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.activity.ForgetPasswordActivity;
import com.lannotro.nutrition.activity.SplashActivity;
import com.lannotro.nutrition.commons.Flags;
import com.lannotro.nutrition.commons.Hooks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RetrofitServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The Application is kept so that shadowOf(app) can read the activities started from it.
        app = TestSupport.setUp();
    }

    /** A 401 raises the restart flag; the next screen's hook restarts from the splash as a new task, once. */
    @Test
    public void unauthorizedRestartsApp() throws Exception {
        // The backend has no session for this token, so getCurrentUser is answered with 401.
        RetrofitService.auth_token = "unknown";
        assertEquals(401, RetrofitService.getInterface().getCurrentUser().execute().code());
        assertTrue(Flags.restartApp);

        Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask keeps only these two bits, so other flags on the intent don't matter. If only
        // NEW_TASK were set, the masked value would differ from flags and the check would fail.
        assertEquals(flags, restart.getFlags() & flags);
        assertFalse(Flags.restartApp);
        // The flag was cleared above, so running the hook directly again must start no activity.
        Hooks.baseHook(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Rule: AuthInterceptor sends the bearer header only with a token, and always the client headers. */
    @Test
    public void interceptorAddsHeaders() throws Exception {
        List<Request> sent = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RetrofitService.AuthInterceptor())
                .addNetworkInterceptor(chain -> {
                    sent.add(chain.request());
                    return chain.proceed(chain.request());
                }).build();
        // The same Request is sent twice, first with no one signed in and then after signIn, which
        // returns the token the second request should carry.
        Request request = new Request.Builder().url(TestSupport.backend.url() + "getcourse").build();
        client.newCall(request).execute().close();
        String token = TestSupport.signIn("rahim@example.org");
        client.newCall(request).execute().close();

        assertNull(sent.get(0).header("Authorization"));
        assertEquals("bearer " + token, sent.get(1).header("Authorization"));
        for (Request r : sent) {
            assertEquals("bn", r.header("X-localization"));
            assertEquals("Android", r.header("X-client"));
            assertEquals("1.0.13", r.header("X-client-version"));
            assertEquals("application/json", r.header("Accept"));
        }
        // Neither request raised the restart flag, including the one sent without a token.
        assertFalse(Flags.restartApp);
    }
}
