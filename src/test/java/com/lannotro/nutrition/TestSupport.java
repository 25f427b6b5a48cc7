package com.lannotro.nutrition;

import android.app.Application;
import android.os.Looper;

import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.Flags;
import com.lannotro.nutrition.commons.Nonce;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.entity.userprofile.UserProfile;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.stub.AppStart;
import com.lannotro.nutrition.stub.BackendStandIn;

import org.robolectric.RuntimeEnvironment;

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
        if (backend != null) backend.stop();
        backend = AppStart.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreference.init(app);
        AudioPlayer.init(app);
        StaticFunctions.init(app);
        RetrofitService.auth_token = "";
        Flags.restartApp = Flags.openReview = Flags.reloadCertificate = Flags.clearWebStorage = false;
        while (!Nonce.isClickable()) Nonce.timerLoop();
        return app;
    }

    /** Registers a user with the stand-in through the app's own API interface. */
    public static void signUp(String email, String password) throws IOException {
        ApiInterface api = RetrofitService.getInterface();
        api.postRegister("রহিম", email, "01711000000", 1, "Male", "সংস্থা", 1, "", 30,
                password, password, 1).execute();
    }

    /** Signs up and logs in, keeping the token where LoginActivity keeps it. */
    public static String signIn(String email) throws IOException {
        signUp(email, "secret123");
        UserProfile login = RetrofitService.getInterface().login(email, "secret123").execute().body();
        SharedPreference.savePreference("user_auth_token", login.getToken());
        RetrofitService.auth_token = login.getToken();
        return login.getToken();
    }

    /** Lets the main looper and the network threads run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void idle() throws InterruptedException {
        AppStart.runFor(300);
    }
}
