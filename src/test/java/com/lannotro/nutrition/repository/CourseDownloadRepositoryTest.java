/*
 * Unit test of the download-progress list on ViewModelCourse, observed forever without any
 * activity. initDownloadProgress sets a list of zeros of the given size and notifies,
 * updateDownloadProgress sets one index and notifies again, and a later init replaces the list
 * with one of the new size.
 */
package com.lannotro.nutrition.repository;

import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CourseDownloadRepositoryTest {

    /** Init sizes a list of zeros, update sets one index and notifies, a new init replaces the list. */
    @Test
    public void progressListInitAndUpdate() throws Exception {
        ViewModelCourse viewModelCourse = new ViewModelCourse(TestSupport.setUp());
        List<List<Integer>> seen = new ArrayList<>();
        // Each emitted list is copied, so every record keeps the values from the moment of its
        // notice even if the same list object is emitted again.
        viewModelCourse.getDownloadProgress().observeForever(list -> seen.add(new ArrayList<>(list)));

        viewModelCourse.initDownloadProgress(3);
        viewModelCourse.updateDownloadProgress(1, 50);
        // Exactly two notices: init(3) gives [0,0,0], then update(1, 50) gives [0,50,0].
        assertEquals(Arrays.asList(Arrays.asList(0, 0, 0), Arrays.asList(0, 50, 0)), seen);

        viewModelCourse.initDownloadProgress(2);
        // init(2) leaves a two-item list of zeros, which drops the earlier 50.
        assertEquals(Arrays.asList(0, 0), viewModelCourse.getDownloadProgress().getValue());
    }
}
