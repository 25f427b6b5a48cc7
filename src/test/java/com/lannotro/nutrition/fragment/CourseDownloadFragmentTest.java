/*
 * Robolectric tests of the course download screen for course 7, driven through MainActivity and
 * ViewModelCourse's per-module progress list, where 0 means not installed and 100 means fetched
 * and unpacked. setUp rewrites the bundled module list so every zip URL points at
 * TestSupport.backend, and caches it before the activity starts. One test reads the size and time
 * labels and downloads every module. The others make downloads fail in three ways, through
 * short-lived local sockets and a stopped backend, and check that progress returns to 0 with no
 * module folder left behind.
 */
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
        // Saved under course 7's cache key before MainActivity is built, so the download screen
        // reads this rewritten list rather than the bundled URLs.
        SharedPreference.savePreference("_data_ModuleList_7", modules);
        TestSupport.signIn("download@example.com");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        activity.openCourseDownload(7);
        TestSupport.idle();
        // Taken from the activity's provider, so it is the same ViewModelCourse instance that the
        // download screen updates.
        viewModelCourse = new ViewModelProvider(activity).get(ViewModelCourse.class);
    }

    private List<Integer> progress() {
        return viewModelCourse.getDownloadProgress().getValue();
    }

    /** Total and per-module size and time; the button fetches, stores and unpacks every module to 100. */
    @Test
    public void showsSizesAndDownloadsAllModules() throws Exception {
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        assertEquals("মোট আকার: ১৫.০ মেগাবাইট", text(view, R.id.textTotalSize));
        assertEquals("ডাউনলোডের সময়: প্রায় ১২ সেকেন্ড", text(view, R.id.textTotalTime));
        View row = ((RecyclerView) view.findViewById(R.id.courseDownloadRecycler)).getChildAt(0);
        assertEquals("পুষ্টির মৌলিক ধারণা", text(row, R.id.txtTitle));
        assertEquals("আকার: ১.৫ মেগাবাইট", text(row, R.id.txtSize));
        assertEquals("ডাউনলোডের সময়: প্রায় 1 সেকেন্ড", text(row, R.id.txtTime));

        // One progress entry for each of the eight modules, and each starts at 0.
        assertEquals(8, progress().size());
        assertEquals(0, (int) progress().get(0));
        view.findViewById(R.id.downloadButton).performClick();
        // waitFor polls until every entry reaches 100, since the downloads run off the main
        // thread.
        TestSupport.waitFor(() -> progress().stream().allMatch(p -> p == 100));
        // The install name is "module_" plus the MD5 of the full download URL. The zip is kept as
        // that name plus ".zip", and it is unpacked into a folder of that name that holds
        // index.html.
        String module = "module_" + StaticFunctions.getMD5(TestSupport.backend.url() + "module/1604385030C_7.zip");
        assertTrue(new File(activity.getFilesDir(), module + ".zip").isFile());
        assertTrue(new File(activity.getFilesDir(), module + "/index.html").isFile());
    }

    /** Serves one answer of the body, claiming the given length, then closes. */
    private static String serveOnce(byte[] body, int length) throws IOException {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            // The server socket is one of the resources, so it closes after this one answer. A
            // second request to the URL would fail to connect.
            try (ServerSocket s = server; Socket socket = s.accept(); OutputStream out = socket.getOutputStream()) {
                // Reads the request once before answering. Its content is never checked.
                socket.getInputStream().read(new byte[8192]);
                // `length` can be larger than body.length. The client then expects more bytes than
                // arrive and meets the end of stream when the connection closes.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n").getBytes());
                out.write(body);
            } catch (IOException ignored) {
            }
        }).start();
        // Each call gets a new port, so the URLs differ and their MD5 folder names differ too.
        return "http://127.0.0.1:" + server.getLocalPort() + "/module.zip";
    }

    /** A download cut short, a zip with a broken entry, or an error answer ends at 0 with no module folder, so it can be fetched again. */
    @Test
    public void brokenDownloadIsNotInstalled() throws Exception {
        byte[] page = "<html><body></body></html>".getBytes();
        CRC32 crc = new CRC32();
        crc.update(page);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        int firstEntryEnd;
        // Builds an in-memory zip with two entries: a STORED index.html, then a page2.html that
        // uses the default method.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            ZipEntry entry = new ZipEntry("index.html");
            // For a STORED entry, ZipOutputStream needs the size and CRC before putNextEntry, so
            // they are computed from `page` above.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(page.length);
            entry.setCrc(crc.getValue());
            out.putNextEntry(entry);
            out.write(page);
            out.closeEntry();
            // The offset just after the first entry's data. `cut` ends there, so it holds one
            // whole entry with no second entry and no central directory.
            firstEntryEnd = zip.size();
            out.putNextEntry(new ZipEntry("page2.html"));
            out.write(page);
        }
        byte[] cut = Arrays.copyOf(zip.toByteArray(), firstEntryEnd), badEntry = zip.toByteArray();
        // A local file header holds a 4-byte signature, then version, flags, method, time and date
        // at 2 bytes each, so the CRC starts at 4 + 5*2 = 14. Flipping one bit makes the stored
        // CRC disagree with the data.
        badEntry[14] ^= 1; // the first entry's CRC
        // The three cases are a body shorter than its Content-Length, a full zip with a wrong CRC,
        // and a backend path the module list never names, which gives an error answer.
        for (String url : new String[]{serveOnce(cut, zip.size()), serveOnce(badEntry, zip.size()), TestSupport.backend.url() + "module/none.zip"}) {
            // Setting index 0 to 1 first means the wait below sees the failure reset it, not the 0
            // it already held.
            viewModelCourse.updateDownloadProgress(0, 1);
            activity.downloadCourses(0, url, 10_000_000);
            TestSupport.waitFor(() -> progress().get(0) == 0);
            // The short sleep and the idle let any late background or main-looper work finish. The
            // assertions then check the state that stays, not a passing one.
            Thread.sleep(500);
            TestSupport.idle();
            assertEquals(0, (int) progress().get(0));
            assertFalse(new File(activity.getFilesDir(), "module_" + StaticFunctions.getMD5(url)).exists());
        }
    }

    /** A download that cannot reach the server drops back to 0, so it can be started again. */
    @Test
    public void failedDownloadResetsProgress() throws Exception {
        // With the backend stopped, the connection itself fails.
        TestSupport.backend.stop();
        activity.startDownload(0);
        // startDownload sets the entry to 1 before it returns. Only the failure later brings it
        // back to 0.
        assertEquals(1, (int) progress().get(0));
        TestSupport.waitFor(() -> progress().get(0) == 0);
    }
}
