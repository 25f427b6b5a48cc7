/*
 * Robolectric tests of the slide screen for course 7. Each test signs a user in, lets
 * SplashActivity run until it finishes, then opens CourseSlideActivity with a courseId extra. A
 * module is judged by the last HTML the WebView loaded: its base URL is derived from the MD5 of
 * the module's archive URL, and its body must carry the module index and the progress tracker
 * script. Progress is sent through the activity's JavaScript bridge object, and both the local
 * completion flag and the server's stored percent are checked.
 */
package com.lannotro.nutrition.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.lannotro.nutrition.TestSupport.serverPercent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseSlideActivityTest {
    /**
     * These are module archive URLs in course order, so entry i is module i; assertModuleShown
     * hashes an entry to find the folder the page loads from.
     */
    private static final String[] URLS = {
            "https://content.example/admin-panel/public/storage/module/1604385030C_7.zip",
            "https://content.example/admin-panel/public/storage/module/1601990706C_7.zip",
            "https://content.example/admin-panel/public/storage/module/1601903730C_7.zip"};
    private CourseSlideActivity slides;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.signIn("slides@example.com");
        // Splash runs first and the test waits until it finishes, so the slide screen opens only
        // after Splash's start-up work is done.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(splash::isFinishing);
        // The intent uses the splash activity as its context; courseId 7 is the course that
        // TestSupport.progress enrols in.
        Intent intent = new Intent(splash, CourseSlideActivity.class).putExtra("courseId", 7);
        slides = Robolectric.buildActivity(CourseSlideActivity.class, intent).setup().get();
    }

    /**
     * This reads the last loadDataWithBaseURL call the shadow WebView saw, so each check looks at
     * the most recently loaded module.
     */
    private ShadowWebView.LoadDataWithBaseURL page() {
        return shadowOf((WebView) slides.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
    }

    /**
     * A module counts as shown when three conditions hold: the base URL points into module_<md5 of
     * its URL>/index.html, the page defines localID as its index in quotes, and the tracker script
     * tag closes the body. For example, index 1 needs var localID = "1".
     */
    private void assertModuleShown(int index) {
        assertTrue(page().baseUrl.contains("module_" + StaticFunctions.getMD5(URLS[index]) + "/index.html"));
        assertTrue(page().data.contains("var localID = \"" + index + "\""));
        assertTrue(page().data.contains("progress-tracker.js?v0.2\"></script></body>"));
    }

    /** Module 0 with its tracker, the page's progress and last page, the next-module lock, the menu and back. */
    @Test
    public void slidesTrackProgressAndMoveOn() throws Exception {
        assertModuleShown(0);
        // The activity itself is registered as the AndroidApp JavaScript interface, so calling its
        // methods here does what the page's script calls would.
        CourseSlideActivity page = (CourseSlideActivity) shadowOf((WebView) slides.findViewById(R.id.webView)).getJavascriptInterface("AndroidApp");
        View next = slides.findViewById(R.id.nextModule);

        // The next button is visible for both argument sets; visibility alone does not let the
        // user move on.
        page.setModulePage("6", "2", "2");
        assertEquals(View.VISIBLE, next.getVisibility());
        page.setModulePage("0", "2", "2");
        assertEquals(View.VISIBLE, next.getVisibility());
        // Module 0 is not complete yet, so the click shows the locked toast and the page stays on
        // module 0.
        next.performClick();
        assertEquals(slides.getString(R.string.msg_next_module_locked), ShadowToast.getTextOfLatestToast());
        assertModuleShown(0);

        // Reporting 100 for module id 101 at index 0 sets _moduleCompleteLocal_0 at once. The
        // server percent arrives over the network, so the test polls for it.
        page.setModuleProgress("0", "101", "100");
        assertTrue(SharedPreference.loadPreference("_moduleCompleteLocal_0", false));
        TestSupport.waitFor(() -> serverPercent(0) == 100);
        // Once module 0 is complete, the same click loads module 1 and hides the next button
        // again.
        next.performClick();
        assertModuleShown(1);
        assertEquals(View.GONE, next.getVisibility());

        View menu = slides.findViewById(R.id.moduleListView);
        slides.findViewById(R.id.menuOpenButton).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        slides.findViewById(R.id.menuCloseButton).performClick();
        assertEquals(View.GONE, menu.getVisibility());

        // The back button starts MainActivity, read from the shadow's next started intent.
        slides.findViewById(R.id.backButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rule: links to other sites open outside the WebView that holds the bridge; the module's own pages stay in it. */
    @Test
    public void otherSitesOpenOutsideTheBridge() {
        WebView webView = slides.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A foreign URL returns true, so the WebView does not load it, and an activity is started
        // with that URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://site.example/quiz.html"));
        assertEquals("https://site.example/quiz.html", shadowOf(slides).getNextStartedActivity().getDataString());
        // A sibling page of the loaded module, made by swapping index.html for page2.html in the
        // base URL, returns false and stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, page().baseUrl.replace("index.html", "page2.html")));
    }

    /** A module opens from the menu only once the one before it is complete. */
    @Test
    public void requestModuleLocksUntilPreviousComplete() {
        // Module 1 is not complete, so a request for module 2 is refused: the toast shows,
        // currentModule stays 0 and the page does not change.
        slides.requestModule(2);
        assertEquals(slides.getString(R.string.msg_next_module_locked), ShadowToast.getTextOfLatestToast());
        assertEquals(0, slides.currentModule);
        assertModuleShown(0);

        // Only module 1's flag is set and module 0's is not, yet module 2 opens, so the lock
        // checks just the module directly before the one requested.
        SharedPreference.savePreference("_moduleCompleteLocal_1", true);
        slides.requestModule(2);
        assertEquals(2, slides.currentModule);
        assertModuleShown(2);
    }
}
