/*
 * Checks how module completion in the course view model combines a locally stored completion flag
 * with progress reported by the server. The test enrols the signed-in user in course 7 and posts
 * progress for modules 101 and 102 through the app's own ApiInterface. It then stores a local flag
 * for list position 0, opens MainActivity and asks the view model for the user's courses. The
 * values read straight away are compared with those read after the server reply arrives.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.ViewModelProvider;

import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyCourseRepositoryTest {

    /** Local flags give 100 at once; a server 100 sets the flag; a server value below 100 never clears one. */
    @Test
    public void localAndServerCompletionMerge() throws Exception {
        TestSupport.setUp();
        TestSupport.signIn("merge@example.com");
        ApiInterface api = RetrofitService.getInterface();
        api.postCourseEnrolled(7).execute();
        api.postModuleProgress(101, 50).execute();
        api.postModuleProgress(102, 100).execute();
        SharedPreference.savePreference("_moduleCompleteLocal_0", true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewModelCourse viewModel = new ViewModelProvider(main).get(ViewModelCourse.class);
        viewModel.getMyCourse();
        // These are read right after getMyCourse and before the wait below, so position 0 already
        // shows 100 from the local flag alone.
        assertEquals(100, percent(viewModel, 0));
        assertEquals(0, percent(viewModel, 1));

        // This polls until position 1 reaches 100. The checks after it confirm that the flag for
        // position 1 was then stored, that position 0 kept both its 100 and its flag, and that
        // position 2 stayed at 0 without a flag.
        TestSupport.waitFor(() -> percent(viewModel, 1) == 100);
        assertTrue(SharedPreference.loadPreference("_moduleCompleteLocal_1", false));
        assertEquals(100, percent(viewModel, 0));
        assertTrue(SharedPreference.loadPreference("_moduleCompleteLocal_0", false));
        assertEquals(0, percent(viewModel, 2));
        assertTrue(!SharedPreference.loadPreference("_moduleCompleteLocal_2", false));
    }

    /**
     * The module is found by its list position, not its id, in the first course of the observed
     * data. The call throws if the LiveData has no value yet or the lists are shorter.
     */
    private static int percent(ViewModelCourse viewModel, int module) {
        return viewModel.myCourseListObserver().getValue().getData().get(0).getCourse().getCourseModules()
                .get(module).getModuleProgress().getPercentInt();
    }
}
