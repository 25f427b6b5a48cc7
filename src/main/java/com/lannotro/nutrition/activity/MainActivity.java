/*
 * Hosts every screen of the app in one container and switches between them from a four-tab bottom
 * bar, the back key and public open methods that the fragments call. Once the course list arrives,
 * it loads each course's module list, keeps the latest one in moduleList, and marks modules whose
 * zip and unpacked folder are already on disk as complete. Downloads stream each module's zip into
 * app storage on an HTTP callback thread and unpack it. Progress goes back to the view model only
 * through runOnUiThread, and the download screen is refreshed when it is the current one. On each
 * resume and each fragment change it uploads reviews, enrollments, module progress and quiz scores
 * that were saved in preferences while offline.
 */
package com.lannotro.nutrition.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.BuildConfig;
import com.lannotro.nutrition.R;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.Flags;
import com.lannotro.nutrition.commons.HTTP;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.commons.dialog.CustomDialog;
import com.lannotro.nutrition.entity.modulelist.ModuleList;
import com.lannotro.nutrition.entity.reviewquestion.ReviewAnswer;
import com.lannotro.nutrition.fragment.CertificateFragment;
import com.lannotro.nutrition.fragment.CourseDetailsFragment;
import com.lannotro.nutrition.fragment.CourseDownloadFragment;
import com.lannotro.nutrition.fragment.CourseListFragment;
import com.lannotro.nutrition.fragment.CourseReviewFragment;
import com.lannotro.nutrition.fragment.PDFViewerFragment;
import com.lannotro.nutrition.fragment.ProfileDetailsFragment;
import com.lannotro.nutrition.fragment.ProfileProgressFragment;
import com.lannotro.nutrition.fragment.SettingsFragment;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;
import com.lannotro.nutrition.viewmodel.ViewModelMisc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Also registered as a list item click listener, but that handler only logs the clicked position.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
    /**
     * Each fragment is created once in onCreate and reused, so a field set on it (such as
     * courseId) persists between visits.
     */
    Fragment profileDetailsFragment, profileProgressFragment, certificateFragment, settingsFragment;
    Fragment courseDetailsFragment, courseReviewFragment, courseListFragment, courseDownloadFragment, pdfViewerFragment;
    MeowBottomNavigation bottomNavigation;
    ViewModelCourse viewModelCourse;
    ViewModelMisc viewModelMisc;
    /**
     * Set only by changeFragment, so it stays null while the first screen is still the one added
     * directly in onCreate; onBackPressed and pushDownloadProgress compare against it by
     * reference.
     */
    Fragment lastFragment;
    /**
     * While true, bottom-bar taps are refused with a toast and the bar stays pinned on the
     * settings tab.
     */
    boolean loggingOut;
    /**
     * Holds whichever course's module list the observer delivered last; the download methods and
     * the pending-progress upload all index into it.
     */
    ModuleList moduleList;
    /**
     * The application context, used for the files directory so paths do not depend on this
     * activity instance.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loggingOut = false;
        setContentView(R.layout.activity_main);

        context = getApplicationContext();

        // The static helpers are initialised before anything below plays a sound, reads
        // preferences or computes a hash.
        SharedPreference.init(getApplicationContext());
        AudioPlayer.init(getApplicationContext());
        StaticFunctions.init(getApplicationContext());


        // Instantialize fragments
        courseListFragment = new CourseListFragment();
        courseDetailsFragment = new CourseDetailsFragment();
        courseReviewFragment = new CourseReviewFragment();
        profileProgressFragment = new ProfileProgressFragment();
        profileDetailsFragment = new ProfileDetailsFragment();
        certificateFragment = new CertificateFragment();
        settingsFragment = new SettingsFragment();
        courseDownloadFragment = new CourseDownloadFragment();
        pdfViewerFragment = new PDFViewerFragment();

        // The first screen is added directly rather than through changeFragment, so no sync runs
        // here and lastFragment stays null.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, courseListFragment);
        transaction.commit();

        bottomNavigation = findViewById(R.id.bottomNavigation);
        // Model ids 1 to 4 are the keys the click listener and onBackPressed use for home,
        // profile, certificate and settings.
        bottomNavigation.add(new MeowBottomNavigation.Model(1, R.drawable.nav_icon_on_home));
        bottomNavigation.add(new MeowBottomNavigation.Model(2, R.drawable.nav_icon_on_profile));
        bottomNavigation.add(new MeowBottomNavigation.Model(3, R.drawable.nav_icon_on_certificate));
        bottomNavigation.add(new MeowBottomNavigation.Model(4, R.drawable.nav_icon_on_settings));

        // Show Home Page First
        new Handler(Looper.getMainLooper())
            .postDelayed(() -> {
                try {
                    // Selects the home tab one second after creation, without animation; any
                    // exception thrown by show is ignored.
                    bottomNavigation.show(1, false);
                } catch (Exception ignored) {}
            }, 1000);

        // Bottom Navigation Click Listener
        bottomNavigation.setOnClickMenuListener(model -> {

            if (loggingOut) {
                Toast.makeText(MainActivity.this, R.string.msg_logout, Toast.LENGTH_SHORT).show();
                bottomNavigation.show(4, false);
                return;
            }

            // A permitted tap plays the click sound, highlights the tab, and then swaps in the
            // fragment that matches its id.
            AudioPlayer.playSound(bottomNavigation, R.raw.button_click_yes);
            bottomNavigation.show(model.getId(), false);

            if (model.getId() == 1) {
                changeFragment(courseListFragment);
            }

            if (model.getId() == 2) {
                changeFragment(profileProgressFragment);
            }

            if (model.getId() == 3) {
                changeFragment(certificateFragment);
            }

            if (model.getId() == 4) {
                changeFragment(settingsFragment);
            }
        });

        // Handle Nav Bar open and close
        bottomNavigation.setOnShowListener(model -> {

        });

        bottomNavigation.setOnReselectListener(model -> {
            // Nothing to write here!
        });

        viewModelCourse = new ViewModelProvider(this).get(ViewModelCourse.class);
        // For each course in the response, the module list for that course is requested and
        // observed, so several module lists can arrive and each one replaces moduleList.
        viewModelCourse.courseList().observe(this, courseListResponse -> {
            if (courseListResponse == null) {
                return;
            }
            if (courseListResponse.getData() == null) {
                return;
            }
            for (int i = 0; i < courseListResponse.getData().size(); i++) {
                int id = courseListResponse.getData().get(i).getId();
                viewModelCourse.courseModule(id).observe(MainActivity.this, moduleList -> {
                    if (moduleList == null) {
                        return;
                    }
                    this.moduleList = moduleList;

                    if (moduleList.getData() == null) {
                        return;
                    }

                    if (moduleList.getData().getCourseModules() == null) {
                        return;
                    }

                    int moduleCount = moduleList.getData().getCourseModules().size();
                    // Resets the per-module progress list to one entry per module; the loop below
                    // then raises modules already on disk to 100.
                    viewModelCourse.initDownloadProgress(moduleCount);

                    for (int j = 0; j < moduleList.getData().getCourseModules().size(); j++) {

                        if (moduleList.getData().getCourseModules().get(j) == null) {
                            continue;
                        }

                        // Modules with a null or empty download URL are skipped and keep their
                        // initial progress.
                        if (moduleList.getData().getCourseModules().get(j).getDownloadFileUrl() == null) {
                            continue;
                        }

                        if (moduleList.getData().getCourseModules().get(j).getDownloadFileUrl().equals("")) {
                            continue;
                        }

                        // The size string is scaled by 1048576 and then 11264 is subtracted,
                        // giving the minimum byte count a finished zip must reach: "2.5" gives
                        // 2621440 − 11264 = 2610176. parseFloat throws if the string is null or
                        // not numeric.
                        long file_size = (long) (Float.parseFloat(moduleList.getData().getCourseModules().get(j).getDownloadFileSize()) * 1048576 - 11264f);

                        updateFileProgress(j, moduleList.getData().getCourseModules().get(j).getDownloadFileUrl(), file_size);


                    }
                });
            }
        });

        // Only starts the fetch of review questions; this activity does not observe the result.
        viewModelCourse.getReviewQuestions();

        // Check if keyboard is open and close navigation bar;
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            // The bottom bar is hidden while the soft keyboard is open and shown again when it
            // closes.
            if (isOpen) {
                bottomNavigation.setVisibility(View.GONE);
            } else {
                bottomNavigation.setVisibility(View.VISIBLE);
            }
        });

        // Check App Version
        viewModelMisc = new ViewModelProvider(this).get(ViewModelMisc.class);
        viewModelMisc
            .appVersionObserver()
            .observe(this, appVersionResponse -> {
                if (appVersionResponse == null) {
                    return;
                }
                if (appVersionResponse.getData() == null) {
                    return;
                }
                // A force-update dialog is shown only when the server version code is above the
                // app's own and the force flag is set. Otherwise the response has no effect.
                if (appVersionResponse.getData().getVersionCode() > BuildConfig.VERSION_CODE) {
                    if (appVersionResponse.getData().getForceUpdate()) {
                        CustomDialog customDialog = new CustomDialog(MainActivity.this);
                        customDialog.displayUpdateDialog(() -> {
                            // Opens the store listing through an ACTION_VIEW intent; the dialog
                            // code decides when this callback runs.
                            Intent updateIntent = new Intent(Intent.ACTION_VIEW);
                            updateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lannotro.onlinenutrition"));
                            startActivity(updateIntent);
                        });
                    }
                }
            });
        // Starts the version fetch; the answer arrives through the observer registered just above.
        viewModelMisc.getAppVersion();
    }

    /**
     * Refreshes the download list only when the download screen is the one currently shown;
     * otherwise the call does nothing.
     */
    public void pushDownloadProgress() {
        if (lastFragment == courseDownloadFragment) {
            ((CourseDownloadFragment)courseDownloadFragment).updateRecycler();
        }
    }

    /**
     * Returns 100 for every index and never reads its argument; the live values are held in
     * viewModelCourse.
     */
    public int getDownloadProgress(int i) {
        return 100;
    }

    /**
     * Only ever raises a module to 100 when its files are already present; it never lowers a
     * value.
     */
    public void updateFileProgress(int progress_index, String mURL, long file_size) {
        boolean downloaded = downloadStatus(mURL, file_size);
        if (downloaded) {
            viewModelCourse.updateDownloadProgress(progress_index, 100);
        }
    }

    /**
     * A module counts as downloaded only if all three checks pass: its zip exists, the zip is at
     * least file_size bytes long, and the matching folder has been created.
     */
    public boolean downloadStatus(String mURL, long file_size) {
        // The name comes from the MD5 of the URL, so the same URL always maps to the same
        // "module_<hash>.zip" and "module_<hash>/" pair.
        String file_path = "module_" + StaticFunctions.getMD5(mURL) + ".zip";
        String file_path_full = context.getFilesDir().toString() + "/" + file_path;
        File tempFile = new File(file_path_full);
        if (tempFile.exists()) {
            if (tempFile.length() >= file_size) {
                // Swapping ".zip" for "/" turns the zip path into the extraction folder path that
                // extractZip writes to.
                File tempDir = new File(file_path_full.replace(".zip", "/"));
                if (tempDir.isDirectory()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tries every module of the current moduleList in order, then refreshes the download screen
     * once. Modules that are already started or finished return early inside startDownload.
     */
    public void startDownloadAll() {
        if (moduleList == null) {
            return;
        }

        if (moduleList.getData() == null) {
            return;
        }

        if (moduleList.getData().getCourseModules() == null) {
            return;
        }

        int count = moduleList.getData().getCourseModules().size();

        for (int i = 0; i < count; i++) {
            startDownload(i);
        }

        pushDownloadProgress();
    }

    /**
     * Starts one module by index. Progress values follow this code: 0 is not started or failed, 1
     * is started, values above that come from the byte count, 99 means the zip is written and
     * being unpacked, and 100 means done.
     */
    public void startDownload(int i) {
        if (moduleList == null) {
            return;
        }

        if (moduleList.getData() == null) {
            return;
        }

        if (moduleList.getData().getCourseModules() == null) {
            return;
        }

        if (moduleList.getData().getCourseModules().get(i) == null) {
            return;
        }

        // Assumes initDownloadProgress has already sized the progress list past index i.
        int progress = viewModelCourse.getDownloadProgress().getValue().get(i);

        // Any value above 0 means the module is already in progress or finished, so a repeated tap
        // does not start a second download.
        if (progress > 0) {
            return;
        }



        String url = moduleList.getData().getCourseModules().get(i).getDownloadFileUrl();
        long file_size = (long) (Float.parseFloat(moduleList.getData().getCourseModules().get(i).getDownloadFileSize()) * 1048576 - 11264f);

        // downloadCourses returns right after queuing the request. The check that follows only
        // raises the value to 100 when the files already exist.
        downloadCourses(i, url, file_size);
        updateFileProgress(i, url, file_size);

        // Marking the module as 1 is what makes a later call stop at the progress > 0 check.
        viewModelCourse.updateDownloadProgress(i, 1);
    }

    /**
     * Builds the same zip and folder names as downloadStatus and fetches the zip only when that
     * check would fail. The work that follows runs on the HTTP callback thread.
     */
    public void downloadCourses(int progress_index, String mURL, long file_size) {

        String dir_name = "module_" + StaticFunctions.getMD5(mURL);
        String file_path = "module_" + StaticFunctions.getMD5(mURL) + ".zip";
        String file_path_full = context.getFilesDir().toString() + "/" + file_path;

        boolean downloadFile = true;

        File tempFile = new File(file_path_full );
        if (tempFile.exists()) {
            if (tempFile.length() >= file_size) {
                File tempDir = new File(file_path_full.replace(".zip", "/"));
                if (tempDir.isDirectory()) {
                    downloadFile = false;
                }
            }
        }

        // When the files are already complete nothing is queued and no progress value is touched
        // here.
        if (downloadFile) {
            HTTP.getURL(mURL, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure resets the module to 0, so startDownload will accept it
                    // again.
                    runOnUiThread(() -> {
                        MainActivity.this.viewModelCourse.updateDownloadProgress(progress_index, 0);
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An error answer (a missing file, a server error) is a failed download, not a zip.
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The stream is read in 8192-byte chunks into a private file named without a
                    // path separator, which openFileOutput requires; an existing zip of the same
                    // name is overwritten.
                    InputStream inputStream = Objects.requireNonNull(response.body()).byteStream();
                    try( OutputStream out = context.openFileOutput(file_path, Context.MODE_PRIVATE)){
                        byte[] buffer = new byte[8192];
                        int bytesRead;
                        long totalBytesRead = 0;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            totalBytesRead += bytesRead;

                            out.write(buffer, 0, bytesRead);
                            // The percentage is bytes read divided by one hundredth of file_size:
                            // with file_size 2610176 the divisor is 26101, so 1305050 bytes read
                            // gives 50. A file_size below 100 makes the divisor 0, and the
                            // ArithmeticException lands in the catch below.
                            int progress = (int) (totalBytesRead / (file_size / 100));

                            if (progress > 0) {
                                // progress is a new local on each pass, so the lambda captures
                                // that pass's value for the UI-thread update.
                                runOnUiThread(() -> viewModelCourse.updateDownloadProgress(progress_index, progress));
                            }

                            // A read never adds more than 8192 bytes, so the count cannot jump
                            // over an 8192-wide window after a multiple of 262144; the refresh
                            // runs at least once per 256 KiB and may run more than once when reads
                            // are short.
                            if (totalBytesRead % (256 * 1024) < 8192) { // Every 256KB
                                runOnUiThread(() -> pushDownloadProgress());
                            }
                        }
                        out.flush();
                    } catch (Exception e) {
                        // Any exception while reading or writing, including the division one
                        // above, resets the module to 0.
                        runOnUiThread(() -> viewModelCourse.updateDownloadProgress(progress_index, 0));
                        // A failed download is not unpacked: it stays at 0 and can be started again.
                        inputStream.close();
                        return;
                    }
                    inputStream.close();

                    // 99 marks a complete zip on disk, still waiting to be unpacked; extraction
                    // then runs on this same callback thread.
                    runOnUiThread(() -> viewModelCourse.updateDownloadProgress(progress_index, 99));

                    extractZip(progress_index, dir_name, file_path_full);
                }
            });
        }
    }

    /**
     * Unpacks the zip into "module_<hash>/" under the files directory, one entry at a time.
     * Progress is set to 100 only once every entry has been written, and to 0 on any I/O error.
     */
    private void extractZip(int progress_index, String dir_name, String file_path_full) {
        try {
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(file_path_full)));
            ZipEntry ze;
            int count;
            // Entry data is copied through a 256-byte buffer.
            byte[] buffer = new byte[256];
            // The canonical folder path is worked out once; each entry's canonical path must start
            // with it followed by a separator.
            String targetPath = new File(context.getFilesDir().getPath() + "/" + dir_name).getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(context.getFilesDir().getPath() + "/" + dir_name, ze.getName());
                // Reject entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(targetPath + File.separator))
                    throw new IOException("Zip entry outside target directory: " + ze.getName());
                // For a file entry, its parent folder is created first, because archives need not
                // list their folders as separate entries.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } catch (Exception e) {
                    runOnUiThread(() -> {
                        this.viewModelCourse.updateDownloadProgress(progress_index, 0);
                        this.pushDownloadProgress();
                    });
                    // Rethrowing sends the error to the outer catch, which sets 0 again and
                    // removes the partly written folder.
                    throw e;
                } finally {
                    fout.close();
                }
            }
            // Only reached after the last entry, which makes downloadStatus's folder check true
            // for this module.
            runOnUiThread(() -> {
                this.viewModelCourse.updateDownloadProgress(progress_index, 100);
                this.pushDownloadProgress();
            });

            zis.close();
        } catch (IOException e) {
            runOnUiThread(() -> {
                this.viewModelCourse.updateDownloadProgress(progress_index, 0);
                this.pushDownloadProgress();
            });
            // The half-written folder goes, so the module does not count as downloaded.
            StaticFunctions.deleteRecursive(new File(context.getFilesDir().getPath() + "/" + dir_name));
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shown fragment and records it in lastFragment. autoSync false is used when the
     * sync itself opens the review screen, so syncOnline does not start again while
     * Flags.openReview is still set.
     */
    public void changeFragment(Fragment fragment, boolean autoSync) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainer, fragment);
            transaction.commit();
            lastFragment = fragment;
            if (autoSync) {
                syncOnline();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The one-argument form used across the app first hides the small loading overlay and always
     * syncs after the switch.
     */
    public void changeFragment(Fragment fragment) {
        hideLoading();
        changeFragment(fragment, true);
    }

    public void openPDFViewer() {
        changeFragment(pdfViewerFragment);
    }

    public void openProfileDetails() {
        changeFragment(profileDetailsFragment);
    }

    public void openCourseList() {
        changeFragment(courseListFragment);
    }

    public void openCertificate() {
        changeFragment(certificateFragment);
    }

    /**
     * The course id is stored on the shared fragment instance before it is shown, so a later back
     * press from the download screen returns to details for this same id.
     */
    public void openCourseDownload(int course_id) {
        ((CourseDownloadFragment)courseDownloadFragment).courseId = course_id;
        changeFragment(courseDownloadFragment);
    }

    public void openCourseDetails(int course_id) {
        ((CourseDetailsFragment)courseDetailsFragment).courseId = course_id;
        changeFragment(courseDetailsFragment);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.d("Adapter_Item_Activity", String.valueOf(i));
    }

    @Override
    public void onResume() {
        SharedPreference.init(getApplicationContext());
        AudioPlayer.init(getApplicationContext());
        StaticFunctions.init(getApplicationContext());

        syncOnline();
        // Requests the version again on each resume; the observer added in onCreate shows the
        // dialog if needed.
        viewModelMisc.getAppVersion();
        super.onResume();
    }

    public void syncOnline() {
        // Flags.openReview acts as a one-shot request. Online, the review screen opens only if the
        // check answers with a code other than 200; offline it opens at once. The flag is cleared
        // in both cases.
        if (Flags.openReview) {
            if (StaticFunctions.isConnectedToInternet()) {
                // Each such call adds another observer to the LiveData this method returns.
                viewModelCourse.getCheckReview().observe(this, checkReviewResponse -> {
                    if (checkReviewResponse == null) {
                        return;
                    }
                    if (checkReviewResponse.getCode() != 200) {
                        changeFragment(courseReviewFragment, false);
                    }
                });
            } else {
                changeFragment(courseReviewFragment, false);
            }
            Flags.openReview = false;
        }
        // All pending uploads below are tried only when a connection is reported, and each has its
        // own flag saved in preferences.
        if (StaticFunctions.isConnectedToInternet()) {
            if (SharedPreference.loadPreference("_pendingReviewSubmission", false)) {
                String pendingReviewSubmission = SharedPreference.loadPreference("_courseReviewDataLocal", "");
                if (!"".equals(pendingReviewSubmission)) {
                    Gson gson = new Gson();
                    // The review saved as JSON is rebuilt into a ReviewAnswer through Gson before
                    // it is posted.
                    ReviewAnswer reviewAnswer = gson.fromJson(pendingReviewSubmission, new TypeToken<ReviewAnswer>(){}.getType());
                    viewModelCourse.postReviewAnswer(reviewAnswer).observe(this, reviewDataResponseResponse -> {
                        // A null answer is a failed post: the review stays pending.
                        if (reviewDataResponseResponse != null) {
                            SharedPreference.savePreference("_pendingReviewSubmission", false);
                        }
                    });
                }
            }
            if (SharedPreference.loadPreference("_pendingEnrollment", false)) {
                int pendingCourseID = SharedPreference.loadPreference("_pendingCourseID", 0);
                // Only queues the enrollment; this method never clears the pending flag.
                viewModelCourse.enrollIntoCourse(pendingCourseID);
            }
            if (SharedPreference.loadPreference("_pendingProgressSubmission", false)) {
                // Locally completed modules are scanned by index 0 to 99, and each one is matched
                // to the same index in the current module list; one past its end is skipped.
                for (int i = 0; i < 100; i++) {
                    if (SharedPreference.loadPreference("_moduleCompleteLocal_" + i, false)) {
                        if (moduleList == null) {
                            continue;
                        }
                        if (moduleList.getData() == null) {
                            continue;
                        }
                        if (moduleList.getData().getCourseModules() == null) {
                            continue;
                        }
                        if (i >= moduleList.getData().getCourseModules().size() || moduleList.getData().getCourseModules().get(i) == null) {
                            continue;
                        }
                        int id = moduleList.getData().getCourseModules().get(i).getId();
                        // Each locally completed module is posted with progress 100, using the
                        // module id from moduleList at the same index.
                        RetrofitService.getInterface().postModuleProgress(id, 100).enqueue(new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(@NonNull retrofit2.Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                                // Any response, success or error status, clears the single shared
                                // flag; a network failure leaves it set for the next sync.
                                SharedPreference.savePreference("_pendingProgressSubmission", false);
                            }

                            @Override
                            public void onFailure(@NonNull retrofit2.Call<ResponseBody> call, @NonNull Throwable t) {

                            }
                        });
                    }
                }
            }
            if (SharedPreference.loadPreference("_pendingQuizSubmission", false)) {
                String pendingQuizID = SharedPreference.loadPreference("_pendingQuizID", "0");
                String pendingQuizScore = SharedPreference.loadPreference("_pendingQuizScore", "0");
                String pendingQuizNumber = SharedPreference.loadPreference("_pendingQuizNumber", "0");

                // The stored strings default to "0" and pass through Integer.parseInt, which
                // throws on text that is not numeric. They are sent in the order id, number,
                // score.
                RetrofitService.getInterface().postQuizSubmit(Integer.parseInt(pendingQuizID), Integer.parseInt(pendingQuizNumber), Integer.parseInt(pendingQuizScore)).enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull retrofit2.Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                        // As with progress, any response clears the flag, and a failure leaves it
                        // set so the submission is retried.
                        SharedPreference.savePreference("_pendingQuizSubmission", false);
                    }

                    @Override
                    public void onFailure(@NonNull retrofit2.Call<ResponseBody> call, @NonNull Throwable t) {

                    }
                });
            }
        }
    }

    public void showLoading() {
        findViewById(R.id.loadingShadow).setVisibility(View.VISIBLE);
        findViewById(R.id.loadingShadow).setOnClickListener(v -> {
            // Capture click events so they don't reach the views underneath while loading
        });
    }

    public void hideLoading() {
        findViewById(R.id.loadingShadow).setVisibility(View.GONE);
    }

    /**
     * The full-screen overlay uses the same empty click listener as showLoading to absorb taps
     * while it is visible.
     */
    public void showFullLoading() {
        findViewById(R.id.loadingShadowFull).setVisibility(View.VISIBLE);
        findViewById(R.id.loadingShadowFull).setOnClickListener(v -> {

        });
    }

    public void hideFullLoading() {
        findViewById(R.id.loadingShadowFull).setVisibility(View.GONE);
    }

    /**
     * Fragments call this around logout; the bottom-bar listener reads the flag on every tap.
     */
    public void setLoggingOut(boolean loggingOut) {
        this.loggingOut = loggingOut;
    }

    @Override
    public void onBackPressed() {

        // Sub-screens go back to their parent: profile details to progress, course details to the
        // list, and download to details, keeping the courseId already set.
        if (lastFragment == profileDetailsFragment) {
            AudioPlayer.playSound(bottomNavigation, R.raw.button_click_no);
            changeFragment(profileProgressFragment);
            return;
        }

        if (lastFragment == pdfViewerFragment) {
            AudioPlayer.playSound(bottomNavigation, R.raw.button_click_no);
            // Leaving the PDF viewer always opens course details for course id 7, whatever course
            // was shown before.
            openCourseDetails(7);
            return;
        }

        if (lastFragment == courseDetailsFragment) {
            AudioPlayer.playSound(bottomNavigation, R.raw.button_click_no);
            changeFragment(courseListFragment);
            return;
        }

        if (lastFragment == courseDownloadFragment) {
            AudioPlayer.playSound(bottomNavigation, R.raw.button_click_no);
            changeFragment(courseDetailsFragment);
            return;
        }

        // Any screen not handled above, including the first course list while lastFragment is
        // still null, falls through to the default back behaviour.
        if (lastFragment != profileProgressFragment
                && lastFragment != certificateFragment
                && lastFragment != settingsFragment
                && lastFragment != courseReviewFragment
        ) {
            super.onBackPressed();
            return;
        }

        // The top-level tabs and the review screen return to the home tab and the course list
        // instead of leaving the activity.
        AudioPlayer.playSound(bottomNavigation, R.raw.button_click_no);
        bottomNavigation.show(1, false);
        changeFragment(courseListFragment);
    }

}
