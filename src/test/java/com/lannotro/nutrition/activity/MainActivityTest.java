package com.lannotro.nutrition.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.entity.modulelist.ModuleList;
import com.lannotro.nutrition.fragment.*;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Signs in before building, so the activity starts with a token. The idle runs the work it
     * posted.
     */
    private void start() throws Exception {
        TestSupport.signIn("main@example.com");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
    }

    /**
     * Returns the fragment currently in the container, whichever tab or screen that is.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The bottom bar switches the four tabs; back from a tab returns to the course list. */
    @Test
    public void bottomBarSwitchesTabsAndBackReturnsHome() throws Exception {
        start();
        // A start without a forced newer version shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ViewGroup bar = activity.findViewById(R.id.bottomNavigation);
        Class<?>[] tabs = {CourseListFragment.class, ProfileProgressFragment.class, CertificateFragment.class, SettingsFragment.class};
        // Counts down from the last tab, so every click leaves the tab shown before it. The first
        // click leaves the starting course list.
        for (int i = 3; i >= 0; i--) {
            bar.getChildAt(i).performClick();
            TestSupport.idle();
            assertTrue(tabs[i].isInstance(shown()));
        }
        // Ends on a tab other than the course list, so the back press has a screen to return from.
        bar.getChildAt(2).performClick();
        TestSupport.idle();
        activity.onBackPressed();
        TestSupport.idle();
        assertTrue(shown() instanceof CourseListFragment);
    }

    /** The loading overlay stays while a screen waits for data and a switch hides it; the full one shows and hides. */
    @Test
    public void loadingOverlaysShowAndHide() throws Exception {
        start();
        View shadow = activity.findViewById(R.id.loadingShadow), full = activity.findViewById(R.id.loadingShadowFull);
        // Nothing is cached for course 9, so the screen keeps waiting and the overlay stays.
        activity.openCourseDetails(9);
        TestSupport.idle();
        assertEquals(View.VISIBLE, shadow.getVisibility());
        activity.openCourseList();
        // No idle here: the switch itself must hide the overlay at once.
        assertEquals(View.GONE, shadow.getVisibility());
        activity.showFullLoading();
        assertEquals(View.VISIBLE, full.getVisibility());
        activity.hideFullLoading();
        assertEquals(View.GONE, full.getVisibility());
    }

    /** An open keyboard (window taller than its visible frame) hides the bottom bar, a closed one shows it. */
    @Test
    public void keyboardHidesBottomBar() throws Exception {
        start();
        View decor = activity.getWindow().getDecorView(), bar = activity.findViewById(R.id.bottomNavigation);
        int width = decor.getWidth(), height = decor.getHeight();
        // Twice the height makes the window taller than its visible frame, which reads as an open
        // keyboard.
        decor.layout(0, 0, width, height * 2);
        // The layout check runs only on a global layout pass, so one is dispatched by hand.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, bar.getVisibility());
        decor.layout(0, 0, width, height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /** A newer forced version shows the update dialog, whose button opens the store. */
    @Test
    public void forcedUpdateDialog() throws Exception {
        // Set before start, because the version is checked while the activity starts.
        TestSupport.backend.setAppVersion(14, true);
        start();
        // The dialog waits for the version answer, so it may appear only after the first idle.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.lannotro.onlinenutrition"));
    }

    /** Rule: a module list answer without its data is passed over, not a crash. */
    @Test
    public void moduleListWithoutDataIsIgnored() throws Exception {
        start();
        // An empty ModuleList has no data. Setting it directly reaches the activity's observer on
        // the main thread.
        new ViewModelProvider(activity).get(ViewModelCourse.class).courseModule(7).setValue(new ModuleList());
        assertFalse(activity.isFinishing());
    }

    /** The bundled course list shows the course's card; its button opens that course's details. */
    @Test
    public void courseListOpensDetails() throws Exception {
        start();
        // Kept before the switch, so its observers can still be checked after the list's view is
        // gone.
        LiveData<?> courseList = new ViewModelProvider(shown()).get(ViewModelCourse.class).courseList();
        TestSupport.idle();
        View card = ((RecyclerView) shown().getView().findViewById(R.id.courseListRecycler)).getChildAt(0);
        assertEquals("অনলাইন পুষ্টি প্রশিক্ষণ", ((TextView) card.findViewById(R.id.courseTitle)).getText().toString());
        card.findViewById(R.id.startButton).performClick();
        TestSupport.idle();
        assertEquals(7, ((CourseDetailsFragment) shown()).courseId);
        // the list's observer went with its view
        assertFalse(courseList.hasObservers());
    }

    /** Main's course model, asked for a second course, gives that course's own modules. */
    @Test
    public void eachCourseGetsItsOwnModules() throws Exception {
        // Cached before start, so course 9's model reads an empty module list. Course 7 keeps its
        // 8 bundled modules.
        SharedPreference.savePreference("_data_ModuleList_9", "{\"data\":{\"course_modules\":[]}}");
        start();
        ViewModelCourse model = new ViewModelProvider(activity).get(ViewModelCourse.class);
        assertEquals(8, model.courseModule(7).getValue().getData().getCourseModules().size());
        assertEquals(0, model.courseModule(9).getValue().getData().getCourseModules().size());
    }
}
