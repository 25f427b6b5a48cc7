package com.lannotro.nutrition.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.retrofit.RetrofitService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lannotro.nutrition.TestSupport.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.signUp("rahim@example.org", "secret123");
    }

    /**
     * This fills both fields and clicks login; the caller waits when the outcome depends on the
     * server.
     */
    private void login(String email, String password) {
        ((TextView) activity.findViewById(R.id.inputEmail)).setText(email);
        ((TextView) activity.findViewById(R.id.inputPassword)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    /** A right email and password save the token and open MainActivity. */
    @Test
    public void loginSavesTokenAndOpensMain() throws Exception {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login("rahim@example.org", "secret123");
        // The test uses peek rather than get while polling, so the intent is still queued for the
        // assertions that follow.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String token = SharedPreference.loadPreference("user_auth_token", "");
        assertFalse(token.isEmpty());
        // The token is kept in two places, the preference and the static field, and both must
        // agree.
        assertEquals(token, RetrofitService.auth_token);
        assertTrue(activity.isFinishing());
    }

    /** An empty field, a wrong password and no connection each give their dialog. */
    @Test
    public void refusalsGiveTheirDialogs() throws Exception {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password is refused before any request is sent, and it shows the same message
        // as a bad email.
        login("rahim@example.org", "");
        assertEquals(activity.getString(R.string.msg_provide_correct_email), dialogText());

        login("rahim@example.org", "wrong-password");
        // A wrong password goes to the server, so the test polls until the dialog holds exactly
        // this escaped literal.
        TestSupport.waitFor(() -> dialogText().equals("\u09ad\u09c1\u09b2 \u0987\u09ae\u09c7\u0987\u09b2 / \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next attempt stop at the connection check: the
        // dialog shows at once and no activity starts, even with the right password.
        shadowOf(cm).setActiveNetworkInfo(null);
        login("rahim@example.org", "secret123");
        assertEquals("ইন্টারনেট সংযোগ নেই। সংযোগটি চালু করে আবার চেষ্টা করুন।", dialogText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A newer version marked force-update on the server opens the update dialog. */
    @Test
    public void newerForcedVersionShowsUpdateDialog() throws Exception {
        // The version is set before the activity is built because the check runs as the screen
        // starts; version 14 with the force flag set must raise the update dialog.
        TestSupport.backend.setAppVersion(14, true);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.waitFor(() -> dialogText().equals("অ্যাপটির নতুন সংস্করণ এসেছে। চালিয়ে যেতে অ্যাপটি আপডেট করুন।"));
    }
}
