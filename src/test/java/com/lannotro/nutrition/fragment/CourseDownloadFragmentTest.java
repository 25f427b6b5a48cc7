package com.lannotro.nutrition.fragment;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static com.lannotro.nutrition.TestSupport.text;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CourseDownloadFragmentTest {
    MainActivity activity;
    ViewModelCourse viewModelCourse;

    /** The bundled module list, its zips served by the stand-in, cached before Main starts. */
    @Before
    public void setUp() throws Exception {
        String modules = StaticFunctions.readAssetFile(TestSupport.setUp(), "get-course-module.json").replaceAll(
                "(\"download_file_url\"\\s*:\\s*\")[^\"]*/module/", "$1" + TestSupport.backend.url() + "module/");
        SharedPreference.savePreference("_data_ModuleList_7", modules);
        TestSupport.signIn("download@example.com");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        activity.openCourseDownload(7);
        TestSupport.idle();
        viewModelCourse = new ViewModelProvider(activity).get(ViewModelCourse.class);
    }

    private List<Integer> progress() {
        return viewModelCourse.getDownloadProgress().getValue();
    }

    /** Job 9: total and per-module size and time; the button fetches, stores and unpacks every module to 100. */
    @Test
    public void showsSizesAndDownloadsAllModules() throws Exception {
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        assertEquals("মোট আকার: ১৫.০ মেগাবাইট", text(view, R.id.textTotalSize));
        assertEquals("ডাউনলোডের সময়: প্রায় ১২ সেকেন্ড", text(view, R.id.textTotalTime));
        View row = ((RecyclerView) view.findViewById(R.id.courseDownloadRecycler)).getChildAt(0);
        assertEquals("পুষ্টির মৌলিক ধারণা", text(row, R.id.txtTitle));
        assertEquals("আকার: ১.৫ মেগাবাইট", text(row, R.id.txtSize));
        assertEquals("ডাউনলোডের সময়: প্রায় 1 সেকেন্ড", text(row, R.id.txtTime));

        assertEquals(8, progress().size());
        assertEquals(0, (int) progress().get(0));
        view.findViewById(R.id.downloadButton).performClick();
        TestSupport.waitFor(() -> progress().stream().allMatch(p -> p == 100));
        String module = "module_" + StaticFunctions.getMD5(TestSupport.backend.url() + "module/1604385030C_7.zip");
        assertTrue(new File(activity.getFilesDir(), module + ".zip").isFile());
        assertTrue(new File(activity.getFilesDir(), module + "/index.html").isFile());
    }

    /** Job 9: a download that cannot reach the server drops back to 0, so it can be started again. */
    @Test
    public void failedDownloadResetsProgress() throws Exception {
        TestSupport.backend.stop();
        activity.startDownload(0);
        assertEquals(1, (int) progress().get(0));
        TestSupport.waitFor(() -> progress().get(0) == 0);
    }
}
