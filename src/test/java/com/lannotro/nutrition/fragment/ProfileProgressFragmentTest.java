/*
 * Robolectric tests of the profile progress screen opened from tab 2, with the main looper paused.
 * setUp signs in and caches the current-user response as JSON under "_data_loginProfile", which
 * the screen reads for the name. One test checks the name, the module rows and the certificate
 * button, then goes to profile details and checks that the screen's observers left with its view.
 * The other removes the network and checks that the profile button stays put and shows a dialog.
 */
package com.lannotro.nutrition.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;
import com.lannotro.nutrition.viewmodel.ViewModelUserProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileProgressFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.signIn("a@x.org");
        // the login profile, cached as the login screen caches it
        SharedPreference.savePreference("_data_loginProfile",
                new Gson().toJson(RetrofitService.getInterface().getCurrentUser().execute().body()));
    }

    static Object current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Name, one progress row a module, the certificate button once earned, and the profile button. */
    @Test
    public void showsProgressAndOpensDetails() throws Exception {
        TestSupport.progress(true);
        MainActivity activity = TestSupport.openTab(2);
        RecyclerView rows = activity.findViewById(R.id.courseProgressRecycler);
        // The certificate box turns visible only after the certificate check answers, so waiting
        // on it also waits for the loads.
        TestSupport.waitFor(() -> activity.findViewById(R.id.certificateButtonBox).getVisibility() == View.VISIBLE);
        assertEquals("রহিম", ((TextView) activity.findViewById(R.id.textUserName)).getText().toString());
        // Eight rows, one for each module of the course.
        assertEquals(8, rows.getAdapter().getItemCount());

        activity.findViewById(R.id.profileButton).performClick();
        TestSupport.waitFor(() -> current(activity) instanceof ProfileDetailsFragment);
        // the progress screen's observers went with its view
        ViewModelCourse course = new ViewModelProvider(activity).get(ViewModelCourse.class);
        // After the move to profile details, none of the three LiveData objects the progress
        // screen watched still has an observer.
        assertFalse(course.myCourseListObserver().hasObservers());
        assertFalse(course.getCertificateCheckObserver().hasObservers());
        assertFalse(new ViewModelProvider(activity).get(ViewModelUserProfile.class).getCachedUserProfile().hasObservers());
    }

    /** Offline, the profile button shows the no-internet dialog and stays on the screen. */
    @Test
    public void offlineProfileButtonShowsDialog() throws Exception {
        MainActivity activity = TestSupport.openTab(2);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed after the tab opened, so only the button press meets the offline
        // state.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.profileButton).performClick();
        TestSupport.idle();
        // Only the start of the message is checked.
        assertTrue(TestSupport.dialogText().startsWith("ইন্টারনেট সংযোগ নেই"));
        assertTrue(current(activity) instanceof ProfileProgressFragment);
    }
}
