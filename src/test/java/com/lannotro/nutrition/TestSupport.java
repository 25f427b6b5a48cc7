package com.lannotro.nutrition;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotro.nutrition.activity.MainActivity;

import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.Flags;
import com.lannotro.nutrition.commons.Nonce;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.entity.mycourse.MyCourse;
import com.lannotro.nutrition.entity.reviewquestion.ReviewAnswer;
import com.lannotro.nutrition.entity.userprofile.UserProfile;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.stub.AppStart;
import com.lannotro.nutrition.stub.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test starts from: a fresh backend stand-in that the app points at, the helpers
 * initialised as an activity would, no one signed in, and the process-wide flags down.
 */
public class TestSupport {
    public static BackendStandIn backend;

    public static Application setUp() throws IOException {
        // Stops the previous test's backend first, so each test starts a fresh one and never runs
        // two at once.
        if (backend != null) backend.stop();
        backend = AppStart.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreference.init(app);
        AudioPlayer.init(app);
        StaticFunctions.init(app);
        // Clears any token left by an earlier test, so requests start unauthenticated.
        RetrofitService.auth_token = "";
        // These flags are static and outlive a test; if left raised, they would steer the next
        // test's flow.
        Flags.restartApp = Flags.openReview = Flags.reloadCertificate = Flags.clearWebStorage = false;
        while (!Nonce.isClickable()) Nonce.timerLoop();
        return app;
    }

    /** Registers a user with the stand-in through the app's own API interface. */
    public static void signUp(String email, String password) throws IOException {
        ApiInterface api = RetrofitService.getInterface();
        // The password is passed twice, as password and confirmation, so they always match. The
        // response is not checked, so a refused registration only shows up when a later login
        // fails.
        api.postRegister("রহিম", email, "01711000000", 1, "Male", "সংস্থা", 1, "", 30,
                password, password, 1).execute();
    }

    /** Signs up and logs in, keeping the token where LoginActivity keeps it. */
    public static String signIn(String email) throws IOException {
        signUp(email, "secret123");
        // body() is null for a non-2xx reply, so a failed login throws at getToken here.
        UserProfile login = RetrofitService.getInterface().login(email, "secret123").execute().body();
        SharedPreference.savePreference("user_auth_token", login.getToken());
        RetrofitService.auth_token = login.getToken();
        return login.getToken();
    }

    /** Lets the main looper and the network threads run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms looper time give the 10 s; the 20 ms real sleep lets network threads
        // deliver responses between rounds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a condition that never held fails the test instead
        // of passing silently.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void idle() throws InterruptedException {
        AppStart.runFor(300);
    }

    /** Starts Main signed in and taps the bottom bar's tab (1 home, 2 profile, 3 certificate, 4 settings). */
    public static MainActivity openTab(int id) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.bottomNavigation)).getChildAt(id - 1).performClick();
        idle();
        return activity;
    }

    /** Enrols in course 7, completes modules 101..108 (or only 101) and sends the review, as the app would. */
    public static void progress(boolean all) throws Exception {
        ApiInterface api = RetrofitService.getInterface();
        api.postCourseEnrolled(7).execute();
        // With all false the loop runs once, for 101 only; with true it covers 101 to 108, eight
        // modules.
        for (int id = 101; id <= (all ? 108 : 101); id++) api.postModuleProgress(id, 100).execute();
        api.postReviewAnswer(new ReviewAnswer(new int[]{1, 5})).execute();
    }

    /** The stand-in's stored percent of the signed-in user's module at this position, or -1. */
    public static int serverPercent(int module) {
        try {
            MyCourse mine = RetrofitService.getInterface().getMyCourse().execute().body();
            // A failed call, an empty list or a null anywhere on this chain lands in the catch, so
            // waitFor can keep polling the -1.
            return mine.getData().get(0).getCourse().getCourseModules().get(module).getModuleProgress().getPercentInt();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The text of the latest dialog shown, or "" when none is. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the standard message view; a dialog without one throws here.
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
