/*
 * Checks under Robolectric that MainActivity sends work queued in SharedPreference flags once the
 * network is back, and keeps it queued while offline or when a post fails. Each test saves the
 * pending flags and their payloads before building the activity, because the activity acts on them
 * during setup and resume. The first test clears the shadowed active network and later restores
 * it, then drives pause and resume. It polls the flags and reads the server's state back through
 * the Retrofit interface.
 */
package com.lannotro.nutrition.activity;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.entity.reviewquestion.ReviewAnswer;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import static com.lannotro.nutrition.TestSupport.serverPercent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySyncTest {

    /**
     * Reads a pending flag with false as the default, so a flag that was reset or never saved
     * reads as not pending.
     */
    private static boolean pending(String key) {
        return SharedPreference.loadPreference(key, false);
    }

    /** Work kept offline stays pending while offline and is sent on the next connected resume; a module flag past the list's end is passed over. */
    @Test
    public void pendingWorkIsSentOnceConnected() throws Exception {
        Application app = TestSupport.setUp();
        TestSupport.signIn("sync@example.com");
        SharedPreference.savePreference("_pendingEnrollment", true);
        SharedPreference.savePreference("_pendingCourseID", 7);
        SharedPreference.savePreference("_pendingProgressSubmission", true);
        SharedPreference.savePreference("_moduleCompleteLocal_0", true);
        // Index 0 is checked below through serverPercent(0); index 20 must not make the progress
        // sync fail.
        SharedPreference.savePreference("_moduleCompleteLocal_20", true);
        SharedPreference.savePreference("_pendingQuizSubmission", true);
        SharedPreference.savePreference("_pendingQuizID", "101");
        SharedPreference.savePreference("_pendingQuizScore", "80");
        SharedPreference.savePreference("_pendingQuizNumber", "4");
        SharedPreference.savePreference("_pendingReviewSubmission", true);
        // The review payload is stored as Gson JSON of a ReviewAnswer so it can be posted later.
        SharedPreference.savePreference("_courseReviewDataLocal", new Gson().toJson(new ReviewAnswer(new int[]{1, 2, 1})));

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Keeps the current active network before clearing it, so the same NetworkInfo can be
        // restored later to act as a reconnect.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network makes the activity see no connection while it sets up.
        network.setActiveNetworkInfo(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        ApiInterface api = RetrofitService.getInterface();
        assertTrue(pending("_pendingReviewSubmission") && pending("_pendingProgressSubmission") && pending("_pendingQuizSubmission"));
        // The server still has no enrolled course and no review (404), so nothing was sent while
        // offline.
        assertEquals(0, api.getMyCourse().execute().body().getData().size());
        assertEquals(404, (int) api.getCheckReview().execute().body().getCode());

        network.setActiveNetworkInfo(online);
        // Pause then resume makes the activity run its resume path again, now with a connection.
        main.pause().resume();
        // The posts finish asynchronously, so this polls until every flag is cleared and module 0
        // reads 100 on the server.
        TestSupport.waitFor(() -> !pending("_pendingReviewSubmission") && !pending("_pendingProgressSubmission")
                && !pending("_pendingQuizSubmission") && serverPercent(0) == 100);
        assertEquals(200, (int) api.getCheckReview().execute().body().getCode());
        // Index 1 was never flagged, so its server percent stays 0.
        assertEquals(0, serverPercent(1));
    }

    /** A review post that fails stays pending for the next sync. */
    @Test
    public void failedReviewPostStaysPending() throws Exception {
        TestSupport.setUp();
        TestSupport.signIn("sync@example.com");
        SharedPreference.savePreference("_pendingReviewSubmission", true);
        SharedPreference.savePreference("_courseReviewDataLocal", new Gson().toJson(new ReviewAnswer(new int[]{1, 2, 1})));
        // Stopping the backend makes the review post fail while the shadowed network still reports
        // a connection.
        TestSupport.backend.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the failed call time to come back before idling runs its callback on the main
        // looper.
        Thread.sleep(500);
        TestSupport.idle();
        // The flag is still set after the failure.
        assertTrue(pending("_pendingReviewSubmission"));
    }
}
