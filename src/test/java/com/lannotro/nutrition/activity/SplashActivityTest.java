/*
 * Tests SplashActivity's startup. After its timed delay it unpacks the bundled course modules into
 * the files directory and routes to intro, login or main, and it must do nothing once left early.
 * The looper runs in PAUSED mode, so time moves only through AppStart.runFor and TestSupport's
 * waits. runSplash builds the splash from the launcher intent, checks that nothing opens by 4000
 * ms, then returns the next intent. Module folders are named from the MD5 of each bundled module
 * URL, and the slide test uses this to confirm the slides read the same folder.
 */
package com.lannotro.nutrition.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.commons.Nonce;
import com.lannotro.nutrition.commons.OfflineDataMap;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.stub.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashActivityTest {
    /**
     * Application returned by TestSupport.setUp, used for the package manager and the files
     * directory.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.setUp();
    }

    /** Launches the splash as the launcher does and returns the screen it opens after its timers. */
    private Intent runSplash() throws Exception {
        // Uses the manifest's launcher intent, so this also checks that the splash is the launcher
        // activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // After 4000 ms of timer time nothing may have started yet; the next screen comes later,
        // hence the poll that follows.
        AppStart.runFor(4000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash finishes itself when it navigates, so back cannot return to it.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private File moduleFolder(int i) {
        // Folder name is module_ plus the MD5 of the module URL at index i.
        return new File(app.getFilesDir(), "module_" + StaticFunctions.getMD5(OfflineDataMap.module_urls[i]));
    }

    /** The first start unpacks the 8 bundled modules and opens the intro. */
    @Test
    public void firstStartInstallsModulesAndOpensIntro() throws Exception {
        Intent next = runSplash();
        // Pins the bundle at 8 modules so the loop below covers the expected set.
        assertEquals(8, OfflineDataMap.module_urls.length);
        for (int i = 0; i < OfflineDataMap.module_urls.length; i++) {
            // Every unpacked folder must hold index.html as a regular file.
            assertTrue(new File(moduleFolder(i), "index.html").isFile());
        }
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Routing: intro seen and no token opens Login; a saved token opens Main and is used. */
    @Test
    public void routesToLoginOrMain() throws Exception {
        // Intro marked as seen and no sign-in yet, so the splash must go to login.
        SharedPreference.savePreference("_intro_shown", 1);
        assertEquals(LoginActivity.class.getName(), runSplash().getComponent().getClassName());

        String token = TestSupport.signIn("splash@example.com");
        // Clears the in-memory token so the check below shows the splash loaded the saved one.
        RetrofitService.auth_token = "";
        assertEquals(MainActivity.class.getName(), runSplash().getComponent().getClassName());
        assertEquals(token, RetrofitService.auth_token);
    }

    /** Rule: a splash left during its delay neither installs nor opens another screen. */
    @Test
    public void leftSplashNeitherInstallsNorNavigates() throws Exception {
        // The splash is destroyed 1000 ms in, inside its delay.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppStart.runFor(1000);
        splash.pause().stop().destroy();
        // Runs well past the delay, with a real sleep for background work and then more timer
        // time, so any leftover task has every chance to install or navigate.
        AppStart.runFor(4000);
        Thread.sleep(1000);
        AppStart.runFor(3000);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        // Module 0's folder does not exist, so the install never ran.
        assertFalse(moduleFolder(0).exists());
    }

    /** Rule: however many splashes start (a restart, a rotation), the shared click timer ticks once a step. */
    @Test
    public void clickTimerTicksOnceAStep() throws Exception {
        // Two splash instances both start up, and both must share one click timer.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppStart.runFor(3000);
        Nonce.doClick();
        AppStart.runFor(1000);
        // 1000 ms is 10 ticks of 100 ms, below the 16 needed; a timer ticking twice per step would
        // reach 20 here and fail this check.
        assertFalse(Nonce.isClickable());
        AppStart.runFor(1000);
        // 2000 ms since the click is 20 ticks, past the 16 needed.
        assertTrue(Nonce.isClickable());
    }

    /** Rule: the slides read module 0 from the folder the splash unpacked it into. */
    @Test
    public void slidesLoadTheModuleTheSplashInstalled() throws Exception {
        runSplash();
        // Opens the slides for course 7 after the splash has unpacked the modules.
        Intent intent = new Intent(app, CourseSlideActivity.class).putExtra("courseId", 7);
        Activity slides = Robolectric.buildActivity(CourseSlideActivity.class, intent).setup().get();
        TestSupport.idle();
        // No dialog shown, so the slides found their module content.
        assertNull(ShadowDialog.getLatestDialog());
        WebView webView = slides.findViewById(R.id.webView);
        String baseUrl = shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl;
        // The URL itself is the assertion message, so a failure shows the path actually loaded.
        assertTrue(baseUrl, baseUrl.contains(moduleFolder(0).getPath() + "/index.html"));
    }
}
