/*
 * Exercises the certificate tab of MainActivity, opened with TestSupport.openTab(3), for a course
 * set up as finished or not through TestSupport.progress. It also covers the app-rating bar on the
 * same screen. Because the looper runs in PAUSED mode, results appear only after TestSupport's
 * waits or idles, so visibility checks poll. The tests cover which layout is visible, the loading
 * overlay after a failed image, the download link's query, where a rating sends the user and the
 * saved rating value.
 */
package com.lannotro.nutrition.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CertificateFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** An active course not yet completed shows the "complete the course" text only. */
    @Test
    public void notEarnedShowsCompleteText() throws Exception {
        TestSupport.signIn("a@x.org");
        // progress(false) sets up the state where the course is not yet completed.
        TestSupport.progress(false);
        MainActivity activity = TestSupport.openTab(3);
        TextView complete = activity.findViewById(R.id.completeCourse);
        TestSupport.waitFor(() -> complete.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.txt_certificate_complete), complete.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.certificateLayout).getVisibility());

        // leaving the screen takes its observers with its view
        activity.openCourseList();
        // Idling lets the fragment swap finish and the old view be destroyed before observers are
        // checked.
        TestSupport.idle();
        // The view model is scoped to the activity and outlives the fragment, so the observers
        // must have gone with the fragment's view.
        assertFalse(new ViewModelProvider(activity).get(ViewModelCourse.class).myCourseListObserver().hasObservers());
    }

    /** When the certificate image cannot be loaded, the loading overlay still goes. */
    @Test
    public void failedImageHidesLoading() throws Exception {
        TestSupport.signIn("a@x.org");
        TestSupport.progress(true);
        // Points the certificate image at an address with no image, so the load fails.
        RetrofitService.CERTIFICATE_IMG_URL = TestSupport.backend.url() + "module/none";
        MainActivity activity = TestSupport.openTab(3);
        TestSupport.waitFor(() -> activity.findViewById(R.id.certificateLayout).getVisibility() == View.VISIBLE);
        // Polled separately, because the layout can appear before the failed load reaches the
        // overlay.
        TestSupport.waitFor(() -> activity.findViewById(R.id.loadingShadow).getVisibility() == View.GONE);
    }

    /** An earned certificate shows its image from the certificate address and downloads it. */
    @Test
    public void earnedShowsImageAndDownloads() throws Exception {
        // Kept so the download URL can be checked for it.
        String token = TestSupport.signIn("a@x.org");
        TestSupport.progress(true);
        MainActivity activity = TestSupport.openTab(3);
        ImageView image = activity.findViewById(R.id.certificateView);
        TestSupport.waitFor(() -> activity.findViewById(R.id.certificateLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.completeCourse).getVisibility());
        // The image may already have come during openTab: wait for the served certificate's
        // 320 px width in place of the 200 px placeholder.
        TestSupport.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320);

        activity.findViewById(R.id.certificateDownloadButton).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String url = view.getDataString();
        // The download URL is the certificate image address followed by a query string.
        assertTrue(url, url.startsWith(RetrofitService.CERTIFICATE_IMG_URL + "?"));
        // Requires course 7, the signed-in token and download=true next to each other and in this
        // order.
        assertTrue(url, url.contains("course_id=7&token=" + token + "&download=true"));
    }

    /** (Rated before) 4 or more opens the store, less the feedback form. */
    @Test
    public void ratingOpensStoreOrFeedback() throws Exception {
        TestSupport.signIn("a@x.org");
        // A saved earlier rating of 1.0 means the next rating is not the first.
        SharedPreference.savePreference("_appRatingValue", 1.0f);
        MainActivity activity = TestSupport.openTab(3);
        MaterialRatingBar bar = activity.findViewById(R.id.reviewBar);
        // setRating fires the bar's change listener, so the next intent can be read straight away.
        bar.setRating(4);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // A rating of 4 opens the store listing.
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.lannotro.onlinenutrition"));
        bar.setRating(2);
        Intent form = shadowOf(activity).getNextStartedActivity();
        // A rating of 2 opens a web form instead.
        assertTrue(form.getDataString(), form.getDataString().contains("docs.google.com/forms"));
        // The last rating given replaces the saved 1.0.
        assertEquals(2.0f, SharedPreference.loadPreference("_appRatingValue", 0f), 0f);
    }

    /** With no rating saved yet, the first rating already counts. */
    @Test
    public void firstRatingCounts() throws Exception {
        TestSupport.signIn("a@x.org");
        MainActivity activity = TestSupport.openTab(3);
        ((MaterialRatingBar) activity.findViewById(R.id.reviewBar)).setRating(5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // With nothing saved, the default 0 is read back, and a rating of 5 still starts an
        // activity.
        assertNotNull(store);
        // The rating of 5 is now saved.
        assertEquals(5.0f, SharedPreference.loadPreference("_appRatingValue", 0f), 0f);
    }
}
