package com.lannotro.nutrition.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.github.florent37.viewanimator.ViewAnimator;
import com.lannotro.nutrition.R;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.Nonce;
import com.lannotro.nutrition.commons.OfflineDataMap;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;
import com.lannotro.nutrition.viewmodel.ViewModelUserProfile;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Splash screen that plays an intro animation, unpacks bundled module zips into internal storage
 * on a background thread, then routes to Main, Intro or Login.
 */
public class SplashActivity extends AppCompatActivity {
    Context appContext;
    Context context;

    ViewModelCourse viewModelCourse;
    ViewModelUserProfile viewModelUserProfile;

    /**
     * Set true while doInstall runs and false once it finishes or moveToNextActivity runs.
     */
    boolean isInstalling = true;
    /**
     * Checked before the installer starts and before navigating; set when the screen is destroyed,
     * so a left or recreated splash neither installs nor navigates.
     */
    private boolean lockActivity = false;
    /**
     * The one shared tick on the main looper, whichever splash started it last.
     */
    private static final Handler timer = new Handler(Looper.getMainLooper());
    private static final Runnable tick = SplashActivity::timerLoop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreference.init(getApplicationContext());
        AudioPlayer.init(getApplicationContext());
        StaticFunctions.init(getApplicationContext());

        setContentView(R.layout.activity_splash);

        viewModelUserProfile = new ViewModelProvider(this).get(ViewModelUserProfile.class);

        viewModelCourse = new ViewModelProvider(this).get(ViewModelCourse.class);
        // One progress slot per bundled module, using the same indexes as
        // OfflineDataMap.module_urls and module_zips.
        viewModelCourse.initDownloadProgress(OfflineDataMap.module_urls.length);

        appContext = getApplicationContext();

        context = this;

        // Animation and the installer are both timed from this point with delays on the main
        // looper.
        animateSplash();

        runInstaller();

        // Starts a self-rescheduling tick that runs for as long as the main looper does, even
        // after this activity finishes; a later splash replaces it rather than adding another.
        timerLoop();
    }

    /*




            Installer




     */
    public void runInstaller() {
        Handler handler = new Handler(Looper.getMainLooper());
        // The 4000 ms delay lets the splash animation (last step starts at 1500 ms and lasts 1000
        // ms) finish before extraction starts.
        handler.postDelayed(() -> {

            if (lockActivity) return;

            // doInstall runs on the io scheduler and the result comes back on the main thread,
            // because moveToNextActivity touches views.
            Single.fromCallable(() -> doInstall(appContext))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> Log.d("RxJava", "The error message is: " + throwable.getMessage()))
                    .subscribe(this::moveToNextActivity);

        }, 4000);
    }

    /*




            Animator




     */
    private void animateSplash() {
        // Every element starts invisible so that each delayed fade-in begins from 0 alpha.
        findViewById(R.id.splashBackground).setAlpha(0);
        findViewById(R.id.splashCircle).setAlpha(0);
        findViewById(R.id.splashPerson).setAlpha(0);
        findViewById(R.id.splashLogo).setAlpha(0);
        findViewById(R.id.splashText).setAlpha(0);

        Handler handler = new Handler(Looper.getMainLooper());
        // Staggered start times: background at 50 ms, circle at 600, person at 1000, text at 1250,
        // logo at 1500.
        handler.postDelayed(() -> {
            ViewAnimator
                    .animate(findViewById(R.id.splashBackground))
                    .translationY(0, 0)
                    .alpha(0, 1)
                    .decelerate()
                    .duration(800)
                    .start();
        }, 50);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ViewAnimator
                    .animate(findViewById(R.id.splashCircle))
                    .translationY(0, 0)
                    .alpha(0, 1)
                    .decelerate()
                    .duration(500)
                    .start();
        }, 600);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ViewAnimator
                    .animate(findViewById(R.id.splashPerson))
                    .alpha(0f, 1f)
                    .translationY(500, 0.0f)
                    .decelerate()
                    .duration(700)
                    .start();
        }, 1000);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ViewAnimator
                    .animate(findViewById(R.id.splashText))
                    .translationY(0, 0)
                    .alpha(0, 1)
                    .decelerate()
                    .duration(750)
                    .start();
        }, 1250);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ViewAnimator
                    .animate(findViewById(R.id.splashLogo))
                    .translationY(0, 0)
                    .alpha(0, 1)
                    .decelerate()
                    .duration(1000)
                    .start();
        }, 1500);
    }


    /*




            Installer




     */
    boolean doInstall(Context context) {
        isInstalling = true;

        for (int i = 0; i < OfflineDataMap.module_urls.length; i++) {

            // The folder name comes from the MD5 of the module URL, so each module URL maps to a
            // fixed folder under getFilesDir().
            String md5 = StaticFunctions.getMD5(OfflineDataMap.module_urls[i]);

            String id = "module_".concat(md5);

            String path = context.getFilesDir().toString().concat("/").concat(id);

            // module_zips[i] must pair with module_urls[i]: both arrays are read with the same
            // index.
            String file = OfflineDataMap.module_zips[i];

            File destination = new File(path);
            // Only the existence of the folder is checked. A failed extraction removes its
            // folder, so the next start installs it again.
            if (!destination.exists()) {


                //show installing label
                runOnUiThread(() -> findViewById(R.id.textInstalling).setVisibility(View.VISIBLE));

                extractZip(i, id, file); //index, id, asset zip name
            }
        }

        isInstalling = false;

        //hide installing label
        runOnUiThread(() -> findViewById(R.id.textInstalling).setVisibility(View.GONE));

        // Always returns true. A failed extraction only shows up as progress 0 for that module.
        return true;
    }

    /**
     * Unzips one asset into filesDir/id, creating directories as needed. On an IOException it
     * reports progress 0 for fileIndex and removes the half-written folder.
     */
    private void extractZip(int fileIndex, String id, String file) {
        try {
            AssetManager am = appContext.getAssets();

            final int BUFFER = 256;
            ZipEntry entry;
            int count;
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(am.open(file)));

            while ((entry = zis.getNextEntry()) != null) {

                byte[] data = new byte[BUFFER];

                File destination = new File(getApplicationContext().getFilesDir().getPath().concat("/").concat(id), entry.getName());

                // A directory entry is created as a directory itself. A file entry needs its
                // parent created first.
                File parent = entry.isDirectory() ? destination : destination.getParentFile();

                if (!parent.isDirectory()) {
                    // mkdirs returns false when it cannot create the path. That is turned into an
                    // IOException so the outer catch reports the failure.
                    if (!parent.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " + parent.getAbsolutePath());
                    }
                }

                if (entry.isDirectory())
                    continue;

                FileOutputStream fos = new FileOutputStream(destination);

                try {

                    // Each entry is copied in chunks of at most 256 bytes until the stream for
                    // that entry ends.
                    while ((count = zis.read(data)) != -1) {
                        fos.write(data, 0, count);
                    }

                } catch (Exception e) {
                    // A write failure marks the module as 0 and stops the extraction.
                    runOnUiThread(() -> viewModelCourse.updateDownloadProgress(fileIndex, 0));
                    throw e;
                } finally {
                    fos.close();
                }

            }

            runOnUiThread(() -> viewModelCourse.updateDownloadProgress(fileIndex, 100));

            zis.close();

        } catch (IOException e) {

            runOnUiThread(() -> viewModelCourse.updateDownloadProgress(fileIndex, 0));
            StaticFunctions.deleteRecursive(new File(getApplicationContext().getFilesDir().getPath().concat("/").concat(id)));

            e.printStackTrace();
        }
    }

    /**
     * Navigates after installing. It forces every module's progress to 100 here even if extraction
     * reported 0 for some of them.
     */
    void moveToNextActivity(boolean isSuccessful) {

        if (lockActivity) return;

        isInstalling = false;

        findViewById(R.id.loadingSpinner).setVisibility(View.GONE);

        //set downloadProgress to 100
        for (int i = 0; i < OfflineDataMap.module_urls.length; i++) {
            viewModelCourse.updateDownloadProgress(i, 100);
        }

        // Waits another 2500 ms before leaving the splash screen.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            if (lockActivity) return;

            String user_token = SharedPreference.loadPreference("user_auth_token", "");

            // A non-empty saved token skips the intro and login and sets the token used by
            // RetrofitService.
            if (!user_token.equals("")) {

                //auth token available, send user to Main Activity
                RetrofitService.auth_token = user_token;

                Intent mainPageIntent = new Intent(this, MainActivity.class);
                mainPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//clear activities above the target
                startActivity(mainPageIntent);
                finish();
            } else {
                //no auth token found, send user to login/signup portal
                gotoNextActivity();
            }

        }, 2500);//wait for 2500 millis

    }

    /**
     * Routing when no token is passed in: the intro is shown if it has never been viewed,
     * otherwise Main or Login depending on the saved token.
     */
    void gotoNextActivity() {
        //check if introActivity shown
        int introViewed = SharedPreference.loadPreference("_intro_shown", 0);
        // A value of 0 (the default when the key is missing) means the intro has not been shown
        // yet.
        if (introViewed == 0) {
            Intent introIntent = new Intent(SplashActivity.this, IntroActivity.class);
            introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//clear activities above the target
            startActivity(introIntent);
        } else {
            String authToken = SharedPreference.loadPreference("user_auth_token", "");
            if (!authToken.equals("")) {
                //auth token available, send user to Main Activity
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//clear activities above the target
                startActivity(mainIntent);
            } else {
                //no auth token found, send user to login/signup portal
                Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//clear activities above the target
                startActivity(loginIntent);
            }
        }

        finish();
    }

    @Override
    public void onResume() {
        // Initialised again on resume as well as in onCreate, so these helpers have the
        // application context before use.
        SharedPreference.init(getApplicationContext());
        AudioPlayer.init(getApplicationContext());
        StaticFunctions.init(getApplicationContext());

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        lockActivity = true;
        super.onDestroy();
    }

    /*




            Shared Animation Timer




     */
    static void timerLoop(){
        // Advances the shared Nonce timer, then schedules the next call after Nonce.stepTime ms,
        // in place of any call still pending.
        Nonce.timerLoop();
        timer.removeCallbacks(tick);
        timer.postDelayed(tick, Nonce.stepTime);
    }
}
