// The start of the app here, where Robolectric is the host (not a test): it starts the backend
// stand-in on this machine, points the app's server settings at it, launches SplashActivity as
// Android's launcher would, lets the splash run until it opens the next screen, opens that screen,
// and saves a screenshot of each. Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package com.lannotro.nutrition.stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lannotro.nutrition.activity.SplashActivity;
import com.lannotro.nutrition.retrofit.RetrofitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    /**
     * Starts the stand-in and points the app at it. On Android Retrofit hands its answers to the main
     * thread; it tells Android by the VM's name, which the host does not give, so it is set here.
     */
    public static BackendStandIn startBackend() throws IOException {
        BackendStandIn backend = new BackendStandIn();
        RetrofitService.BASE_URL = backend.url();
        RetrofitService.CERTIFICATE_IMG_URL = backend.url() + "certificate-img";
        System.setProperty("java.vm.name", "Dalvik");
        return backend;
    }

    /** Runs the main looper for the given time, letting background work (the installer) finish. */
    public static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    static String screenshot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void start() throws Exception {
        BackendStandIn backend = startBackend();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runFor(2600);
        System.out.println("screen: " + screenshot(splash, "screen-1-splash.png"));
        runFor(4000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        while (next == null) {
            runFor(500);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity opened = Robolectric.buildActivity(screen, next).setup().get();
        runFor(1000);
        System.out.println("screen: " + screenshot(opened, "screen-2-" + screen.getSimpleName().replace("Activity", "").toLowerCase() + ".png"));
        backend.stop();
    }
}
