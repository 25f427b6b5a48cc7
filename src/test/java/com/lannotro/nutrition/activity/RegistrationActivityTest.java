/*
 * Drives RegistrationActivity and its view models against the test backend and against a throwaway
 * HTTP server. The tests cover a full sign-up started from the login screen, refusal of a
 * duplicate email, field-error parsing, dropdown filtering, a non-JSON error page and list loading
 * while offline. The helpers set text fields directly and choose dropdown entries through the
 * AutoCompleteTextView popup, so the field's own selection listeners run. Results arrive
 * asynchronously, so the tests wait with TestSupport.waitFor instead of asserting at once.
 */
package com.lannotro.nutrition.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.viewmodel.ViewModelMisc;
import com.lannotro.nutrition.viewmodel.ViewModelUserProfile;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lannotro.nutrition.TestSupport.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Sets the text straight on the view with no key events, which is enough for plain input
     * fields.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Picks a dropdown entry the way a user does: open the list, select, complete. */
    private static void pick(Activity a, int id, int position) {
        AutoCompleteTextView field = a.findViewById(id);
        // The popup must be showing, and the main looper idled so its rows exist, before
        // setListSelection has a row to select.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(position);
        // performCompletion commits the selected row as if it were tapped, so the field's item
        // click listener runs.
        field.performCompletion();
    }

    private static RegistrationActivity fillAndSend(Intent intent, String email) throws Exception {
        RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        // The lists load asynchronously; picking before the adapters and arrays exist would select
        // nothing.
        TestSupport.waitFor(() -> a.designationAdapter != null && a.divisionList != null && a.affiliatedArray.size() > 0);
        type(a, R.id.inputName, "করিম");
        type(a, R.id.inputEmail, email);
        type(a, R.id.inputPhone, "01711000000");
        type(a, R.id.inputOrganization, "সংস্থা");
        type(a, R.id.inputPassword, "secret123");
        type(a, R.id.inputConfirmPassword, "secret123");
        pick(a, R.id.inputGender, 0);
        pick(a, R.id.inputAffiliated, 0);
        pick(a, R.id.inputDesignation, 0);
        // Position 20 picks the 21st entry of the age list; every other list takes its first
        // entry.
        pick(a, R.id.inputAge, 20);
        pick(a, R.id.inputDivision, 0);
        pick(a, R.id.inputZilla, 0);
        pick(a, R.id.inputUpazilla, 0);
        // The click submits whatever the fields hold; callers wait for the outcome themselves.
        a.findViewById(R.id.registrationButton).performClick();
        return a;
    }

    /** From login, a new account returns to login and can log in; its email again is refused by the server. */
    @Test
    public void registerThenSameEmailRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textRegistration).performClick();
        // Takes the intent the login screen started, so both registrations run from the same
        // launch intent.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), intent.getComponent().getClassName());

        RegistrationActivity first = fillAndSend(intent, "karim@example.org");
        // A successful registration shows up as the activity starting its next screen.
        TestSupport.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // Logs in through the API directly to show the account exists with the chosen password.
        assertEquals(200, (int) RetrofitService.getInterface().login("karim@example.org", "secret123").execute().body().getCode());

        // Same intent and same email a second time; the server's duplicate message must reach the
        // dialog word for word.
        fillAndSend(intent, "karim@example.org");
        TestSupport.waitFor(() -> dialogText().equals("The email has already been taken."));
    }

    /** Rule: a 422 body's field messages are listed in the repository's field order, with a null profile. */
    @Test
    public void fieldErrorsKeepFieldOrder() throws Exception {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ViewModelUserProfile model = new ViewModelProvider(activity).get(ViewModelUserProfile.class);
        // Empty name, empty designation-other text and age 0 are the inputs behind the three
        // expected messages; the error-page test passes age 30 in the same place.
        model.registerProfile("", "karim@example.org", "01711000000", 1, "Male", "সংস্থা", 13, "", 0, "secret123", "secret123", 1);
        TestSupport.waitFor(() -> model.registrationErrors().size() > 0);
        assertEquals(Arrays.asList("The name field is required.",
                "The designation other field is required when designation is other.",
                "The age must be at least 1."), model.registrationErrors());
        assertNull(model.registrationObserver().getValue());
    }

    /** Typing into a list field narrows its dropdown, and the rows show the matching names. */
    @Test
    public void typedTextNarrowsDropdown() throws Exception {
        RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Waiting for all three divisions makes sure the full list is loaded before any filtering.
        TestSupport.waitFor(() -> a.divisionArray.size() == 3);
        AutoCompleteTextView field = a.findViewById(R.id.inputDivision);
        // setText starts the adapter's filter, which finishes asynchronously, so the count is
        // polled.
        field.setText("রাজ");
        TestSupport.waitFor(() -> field.getAdapter().getCount() == 1);
        // Builds row 0 through the adapter itself to check the text it binds.
        View row = field.getAdapter().getView(0, null, (ViewGroup) field.getParent());
        assertEquals("রাজশাহী", TestSupport.text(row, R.id.item_text));
    }

    /** A server error page instead of field errors gives the try-again dialog. */
    @Test
    public void serverErrorPageAsksToTryAgain() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back below for the base URL.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            byte[] html = "<html><body>Server Error</body></html>".getBytes();
            // A 500 status with an HTML body, so the response is not JSON.
            ex.sendResponseHeaders(500, html.length);
            ex.getResponseBody().write(html);
            ex.close();
        });
        page.start();
        // Sets the static base URL to this server's address and port.
        RetrofitService.BASE_URL = "http://127.0.0.1:" + page.getAddress().getPort() + "/";
        try {
            RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
            ViewModelUserProfile model = new ViewModelProvider(activity).get(ViewModelUserProfile.class);
            // Every input is valid, so the only failure is the server's error page.
            model.registerProfile("করিম", "karim@example.org", "01711000000", 1, "Male", "সংস্থা", 1, "", 30, "secret123", "secret123", 1);
            TestSupport.waitFor(() -> dialogText().equals(activity.getString(R.string.msg_try_again)));
            // No field messages come out of the HTML body.
            assertTrue(model.registrationErrors().isEmpty());
        } finally {
            // Stopped in finally so the server and its port are released even when the wait fails.
            page.stop(0);
        }
    }

    /** Offline, with nothing cached, the affiliation and designation lists report the failure to their observers. */
    @Test
    public void listFailuresReachObservers() throws Exception {
        // With the backend stopped and nothing cached, both list requests fail.
        TestSupport.backend.stop();
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ViewModelMisc misc = new ViewModelProvider(activity).get(ViewModelMisc.class);
        List<Object> seen = new ArrayList<>();
        // seen::add records every emitted value, nulls included, from both observers into one
        // list.
        misc.affiliatedListObserver().observe(activity, seen::add);
        misc.designationListObserver().observe(activity, seen::add);
        // Waits for two emissions in total.
        TestSupport.waitFor(() -> seen.size() == 2);
        // Both values are null, which is how the failure reaches the observers.
        assertEquals(Arrays.asList(null, null), seen);
    }
}
