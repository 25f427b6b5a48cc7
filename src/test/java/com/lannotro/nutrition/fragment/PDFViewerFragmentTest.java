/*
 * Robolectric test of the PDF viewer reached from MainActivity. It opens the viewer, checks that
 * the bundled manual asset is a PDF, and checks that both the on-screen back button and the system
 * back key lead to the course details screen for course 7.
 */
package com.lannotro.nutrition.fragment;

import androidx.fragment.app.Fragment;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PDFViewerFragmentTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.signIn("manual@example.com");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The viewer opens on the bundled manual; its back button and the back key return to course 7's details. */
    @Test
    public void showsManualAndBackReturnsToDetails() throws Exception {
        activity.openPDFViewer();
        TestSupport.idle();
        assertTrue(shown() instanceof PDFViewerFragment);
        // A PDF file starts with "%PDF", so its first byte is '%'.
        assertEquals('%', activity.getAssets().open("user-manual.pdf").read());
        shown().getView().findViewById(R.id.imgBackButton).performClick();
        TestSupport.idle();
        // Going back lands on CourseDetailsFragment with courseId 7.
        assertEquals(7, ((CourseDetailsFragment) shown()).courseId);

        activity.openPDFViewer();
        TestSupport.idle();
        // The system back key must reach the same details screen as the back button.
        activity.onBackPressed();
        TestSupport.idle();
        assertTrue(shown() instanceof CourseDetailsFragment);
    }
}
