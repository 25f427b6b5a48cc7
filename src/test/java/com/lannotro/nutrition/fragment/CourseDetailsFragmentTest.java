/*
 * Tests the course details fragment inside MainActivity: the header texts in Bengali digits, the
 * module rows, the course image, and what the Start, download and manual controls do. setUp signs
 * in, builds MainActivity and idles the looper. open() shows a course through openCourseDetails
 * and returns the fragment's view, and shown() reads whichever fragment is in the container. Start
 * is guarded by Nonce's click block, so a second Start in one test first runs the timer until
 * clicks are allowed again.
 */
package com.lannotro.nutrition.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.activity.CourseSlideActivity;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.commons.Nonce;
import com.lannotro.nutrition.commons.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lannotro.nutrition.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailsFragmentTest {
    /**
     * Rebuilt for each test in setUp.
     */
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.signIn("details@example.com");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
    }

    private View open(int courseId) throws InterruptedException {
        // Idling lets the fragment transaction commit and the data bind before the view is read.
        activity.openCourseDetails(courseId);
        TestSupport.idle();
        return shown().getView();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Module rows, Bengali module count and total time, and the course image. */
    @Test
    public void showsModulesCountTimeAndImage() throws Exception {
        View view = open(7);
        assertEquals("মোট মডিউল: ৮টি", text(view, R.id.txtCourseCount));
        // Course 7's total time shows as 01 and 35 in Bengali digits, so the first figure is
        // padded to two digits.
        assertEquals("মোট সময়: ০১ ঘণ্টা ৩৫ মিনিট", text(view, R.id.txtCourseTime));
        RecyclerView rows = view.findViewById(R.id.courseListRecycler);
        assertEquals(8, rows.getChildCount());
        assertEquals("পুষ্টির মৌলিক ধারণা", text(rows.getChildAt(0), R.id.txtTitle));
        // The row duration keeps its first number in ASCII digits while the part after the colon
        // is Bengali.
        assertEquals("10 : ০০ মিনিট", text(rows.getChildAt(0), R.id.txtDuration));
        ImageView image = view.findViewById(R.id.cardImage);
        // The image loads asynchronously; polling for width 320 waits for the served image itself.
        TestSupport.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320);
    }

    /** Start enrols and opens the slides with the shown course's id (7, then 9). */
    @Test
    public void startEnrolsAndOpensSlidesOfThatCourse() throws Exception {
        open(7).findViewById(R.id.startCourseButton).performClick();
        // The slides start as soon as Start is clicked, before the enrolment call returns.
        Intent slides = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseSlideActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals(7, slides.getIntExtra("courseId", -1));
        CourseDetailsFragment details = (CourseDetailsFragment) shown();
        // Waits until the enrolment result is present and its status is true.
        TestSupport.waitFor(() -> details.viewModelCourse.getCourseEnrollment().getValue() != null
                && details.viewModelCourse.getCourseEnrollment().getValue().getStatus());

        while (!Nonce.isClickable()) Nonce.timerLoop();
        // A second course opened in the same activity must send its own id, not the first one's.
        open(9).findViewById(R.id.startCourseButton).performClick();
        assertEquals(9, shadowOf(activity).getNextStartedActivity().getIntExtra("courseId", -1));
    }

    /** Offline, Start keeps the enrolment pending for the sync and still opens the slides. */
    @Test
    public void startOfflineKeepsEnrolmentPending() throws Exception {
        View view = open(7);
        // The network is removed only after the details have loaded, so only the Start click runs
        // offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        view.findViewById(R.id.startCourseButton).performClick();
        assertEquals(7, shadowOf(activity).getNextStartedActivity().getIntExtra("courseId", -1));
        assertTrue(SharedPreference.loadPreference("_pendingEnrollment", false));
        // The enrolment is queued as a flag plus a course id, the same pair MainActivitySyncTest
        // seeds before a sync.
        assertEquals(7, SharedPreference.loadPreference("_pendingCourseID", 0));
    }

    /** The download icon opens the course's downloads; the manual link opens the PDF viewer. */
    @Test
    public void downloadIconAndManualOpenTheirScreens() throws Exception {
        open(7).findViewById(R.id.imgDownload).performClick();
        TestSupport.idle();
        // The downloads screen receives the same course id.
        assertEquals(7, ((CourseDownloadFragment) shown()).courseId);
        // Course 7 is opened again because the downloads screen has replaced the details.
        open(7).findViewById(R.id.txtUserManual).performClick();
        TestSupport.idle();
        assertTrue(shown() instanceof PDFViewerFragment);
    }
}
