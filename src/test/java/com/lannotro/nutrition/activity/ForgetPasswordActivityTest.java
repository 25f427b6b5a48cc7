/*
 * Robolectric tests of the password reset screen, reached the way a user would reach it. A user is
 * registered, the login screen's forgot-password text is clicked, and the intent that click starts
 * is used to build ForgetPasswordActivity. Results are read from view visibility and from the text
 * of the latest dialog.
 */
package com.lannotro.nutrition.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lannotro.nutrition.TestSupport.dialogText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private ForgetPasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.signUp("rahim@example.org", "secret123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textForgotPassword).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // This fails early if the forgot-password click starts anything other than
        // ForgetPasswordActivity.
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
    }

    private void reset(String email) {
        ((TextView) activity.findViewById(R.id.textEmail)).setText(email);
        activity.findViewById(R.id.resetButton).performClick();
    }

    /** A known email swaps the form for the message. */
    @Test
    public void knownEmailShowsMessage() throws Exception {
        reset("rahim@example.org");
        // The reset answer comes back through the network threads, so the test polls until the
        // message view shows, then checks that the form is hidden and reads the dialog text.
        TestSupport.waitFor(() -> activity.findViewById(R.id.passwordMessage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.reset_form).getVisibility());
        assertEquals(activity.getString(R.string.msg_password_reset_email), dialogText());
    }

    /** A malformed email and an unknown one are refused with their dialogs; the form stays. */
    @Test
    public void badEmailsAreRefused() throws Exception {
        // A string with no domain is refused without waiting, so the dialog is checked at once.
        reset("rahim");
        assertEquals("সঠিক ইমেইল লিখুন।", dialogText());
        // A well-formed address that was never registered needs the server's answer, so the test
        // waits for the invalid-user dialog; the form stays visible throughout.
        reset("nobody@example.org");
        TestSupport.waitFor(() -> dialogText().equals(activity.getString(R.string.msg_invalid_user)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reset_form).getVisibility());
    }
}
