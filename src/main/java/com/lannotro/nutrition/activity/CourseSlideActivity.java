/*
 * Shows a course's modules as locally cached HTML pages in a WebView, and lets each page report
 * paging, progress and quiz results back through a JavaScript bridge named AndroidApp. When the
 * course-module data arrives, the first module not marked done under the SharedPreference keys
 * "_moduleCompleteLocal_<index>" is chosen and passed to loadModule. loadModule reads that
 * module's cached index.html, injects a tracker script and loads it. Bridge methods are called on
 * a WebView background thread, so they change views only through runOnUiThread. The next button
 * and requestModule only move forward past a module whose completion flag is set, and loadModule
 * may wait for the storage-permission result before opening anything.
 */
package com.lannotro.nutrition.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.adapter.CourseModuleListSlideAdapter;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.commons.dialog.CustomDialogInterface;
import com.lannotro.nutrition.entity.modulelist.ModuleList;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseSlideActivity extends AppCompatActivity {

    WebView webView;
    int courseId;
    RecyclerView courseRecycler;
    CourseModuleListSlideAdapter courseModuleListSlideAdapter;
    ViewModelCourse viewModelCourse;
    ModuleList moduleList;

    /**
     * Set when the next button starts loading a module, so setModulePage keeps the button hidden
     * while the new page reports itself as on its last page. A report of any other page clears it.
     * It is volatile because the UI thread writes it and the JavaScript bridge thread reads and
     * writes it.
     */
    volatile boolean loadingNextModule = false;
    /**
     * totalModule is the size of the course module list. currentModule is the zero-based index of
     * the module shown. requestedModule is compared one-based against that list, so
     * requestedModule-1 is the module that must be finished first.
     */
    int totalModule= 0,currentModule = 0,nextModule= 0,requestedModule=0;
    boolean goNextFlag = false;
    /**
     * The my-course observer acts only while this is true, and it clears the flag first, so one
     * refresh answers one request.
     */
    boolean requestModuleFlag = false;

    /**
     * Holds the module index that loadModule could not open for lack of storage permission; -1
     * means nothing is waiting. onRequestPermissionsResult reopens it and resets the field.
     */
    int pendingOpenIndex = -1;
    final int STORAGE_REQ_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are initialised with the application context before any listener below uses
        // them. onResume repeats this.
        SharedPreference.init(getApplicationContext());
        AudioPlayer.init(getApplicationContext());
        StaticFunctions.init(getApplicationContext());
        setContentView(R.layout.activity_course_slide);

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String linkUrl) {
                Log.d("WebView_URL", linkUrl);

                // Only the module's own files stay in this WebView with the bridge; other sites open outside it.
                if (!linkUrl.startsWith("file:") || linkUrl.contains("youtu.be") || linkUrl.contains("bit.ly") || linkUrl.contains("facebook.com") || linkUrl.contains("youtube.com") || linkUrl.contains("play.google.com") || linkUrl.contains(".pdf")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
                    return true;
                }
                // For file: URLs the default handling is kept, so the module's own linked pages
                // load here with the bridge still attached.
                return super.shouldOverrideUrlLoading(view, linkUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript must be on for the injected tracker script and the AndroidApp bridge to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Lets module audio and video start without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setAllowContentAccess(true);
        // File access lets pages loaded under a file: base URL pull their relative assets from the
        // module's cache folder.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setNeedInitialFocus(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Exposes this activity's @JavascriptInterface methods to page script as
        // window.AndroidApp; only annotated methods are reachable.
        webView.addJavascriptInterface(this, "AndroidApp");

        // Falls back to course 7 when the launching intent carries no "courseId" extra.
        courseId = getIntent().getIntExtra("courseId", 7);
        viewModelCourse = new ViewModelProvider(this).get(ViewModelCourse.class);
        // Enrolment is requested before the course list is fetched. Both results arrive later
        // through the LiveData observed below.
        viewModelCourse.enrollIntoCourse(courseId);
        viewModelCourse.getMyCourse();
        courseRecycler = findViewById(R.id.recyclerList);

        viewModelCourse.courseModule(courseId).observe(this, courseModuleData->{
            // Incomplete data is skipped, so the first usable emission decides which module to
            // show.
            if (courseModuleData==null || courseModuleData.getData()==null || courseModuleData.getData().getCourseModules()==null)return;
            moduleList = courseModuleData;
            totalModule = moduleList.getData().getCourseModules().size();
            currentModule = 0;
            // currentModule ends one past the highest completed index, whatever the gaps. With
            // four modules and flags on 0 and 1 it becomes 2; with flags on 0 and 2 only it
            // becomes 3.
            for(int i=0;i<totalModule;i++){
                if(SharedPreference.loadPreference("_moduleCompleteLocal_"+i,false)) currentModule=(i+1);
            }
            // When every module is done, currentModule equals totalModule, for example 4. Stepping
            // back to 3 keeps the list lookup in loadModule within range.
            if(currentModule==totalModule) currentModule-=1;
            loadModule(currentModule);
            // A new adapter is built on each emission, replacing the previous one.
            courseModuleListSlideAdapter =new CourseModuleListSlideAdapter(this,this,moduleList);
            courseRecycler.setLayoutManager(new LinearLayoutManager(this));
            courseRecycler.setAdapter(courseModuleListSlideAdapter);
            courseModuleListSlideAdapter.notifyDataSetChanged();
        });



        viewModelCourse.myCourseListObserver().observe(this, myCourse -> {
            if(myCourse!=null && myCourse.getData()!=null && myCourse.getData().size()>0 && myCourse.getData().get(0).getCourse()!=null && myCourse.getData().get(0).getCourse().getCourseModules()!=null){
                if(requestModuleFlag){
                    requestModuleFlag = false;
                    if(requestedModule>0){
                        // The requested module unlocks only when the server reports the previous
                        // module at 100 percent. For requestedModule 2 this checks list entry 1.
                        // Any missing link in the chain, or a lower percent, resets the request
                        // and shows the lock dialog.
                        if(myCourse.getData().get(0).getCourse().getCourseModules().get(requestedModule-1)!=null && myCourse.getData().get(0).getCourse().getCourseModules().get(requestedModule-1).getModuleProgress()!=null && myCourse.getData().get(0).getCourse().getCourseModules().get(requestedModule-1).getModuleProgress().getPercentInt()!=null){
                            if(myCourse.getData().get(0).getCourse().getCourseModules().get(requestedModule-1).getModuleProgress().getPercentInt()==100){
                                loadModule(requestedModule);
                                currentModule = requestedModule;
                                goNextFlag = false;
                            }else{
                                requestedModule = 0;
                                StaticFunctions.showSimpleDialog(this,R.string.msg_ok,R.string.txt_course_lock_current,null);
                            }
                        }else{
                            requestedModule=0;
                            StaticFunctions.showSimpleDialog(this,R.string.msg_ok,R.string.txt_course_lock_current,null);
                        }
                    }else{
                        loadModule(0);
                        currentModule = 0;
                        goNextFlag = false;
                    }
                }
            }
        });

        // The button advances only when the current module is marked complete locally and is not
        // the last. With five modules and currentModule 3 it opens 4; on 4 nothing happens.
        // Otherwise a locked toast is shown.
        findViewById(R.id.nextModule).setOnClickListener(view -> {
            AudioPlayer.playSound(view, R.raw.button_click_yes);
            // The connectivity result is not used here.
            StaticFunctions.isConnectedToInternet(this);

            if (SharedPreference.loadPreference("_moduleCompleteLocal_"+currentModule, false)){
                if(currentModule<totalModule-1){
                    currentModule +=1;
                    Toast.makeText(this, R.string.msg_loading_next_module,Toast.LENGTH_SHORT).show();
                    loadModule(currentModule);
                    goNextFlag = false;
                    view.setVisibility(View.GONE);
                    // Set after the load call so that the new page's first last-page report keeps
                    // the button hidden.
                    loadingNextModule = true;

                    // The button is hidden a second time one second later, covering any visibility
                    // change posted in between. Exceptions are only printed.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        try {
                            findViewById(R.id.nextModule).setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }, 1000);
                }
            }else{
                Toast.makeText(this, R.string.msg_next_module_locked,Toast.LENGTH_SHORT).show();
            }

        });

        findViewById(R.id.backButton).setOnClickListener(view -> {
            AudioPlayer.playSound(view, R.raw.button_click_no);
            try {
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity instance, and finish closes this
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } catch (Exception ignored) {
            }
        });

        findViewById(R.id.menuOpenButton).setOnClickListener(view -> {
            findViewById(R.id.moduleListView).setVisibility(View.VISIBLE);
        });
        findViewById(R.id.menuCloseButton).setOnClickListener(view -> {
            findViewById(R.id.moduleListView).setVisibility(View.GONE);
        });
    }
    /**
     * Proceeds only while goNextFlag is set. It reloads currentModule as it stands and hides the
     * button when that is the last module. Otherwise it shows the lock dialog. Every exception is
     * swallowed.
     */
    private void handleNextModuleClick(View view) {
        try {
            if (goNextFlag) {
                if (nextModule < (totalModule - 1)) {
                    Toast.makeText(this, R.string.msg_loading_next_module, Toast.LENGTH_SHORT).show();
                    loadModule(currentModule);
                    loadingNextModule = true;
                    goNextFlag = false;
                }
                if (currentModule == totalModule - 1) {
                    view.setVisibility(View.GONE);
                }
            } else {
                StaticFunctions.showSimpleDialog(this,R.string.msg_ok,R.string.txt_course_lock_next,null);
            }
        } catch (Exception exs) {
        }
    }

    /**
     * Recursively deletes the WebView data folder "app_webview" under the app's data directory.
     * Failures, such as an unknown package, are only printed.
     */
    public static void clearWebViewCachesCustom(Context myContext) {
        try {
            File webview = new File(myContext.getPackageManager().getPackageInfo(myContext.getPackageName(), 0).applicationInfo.dataDir + "/app_webview/");
            StaticFunctions.deleteRecursive(webview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setReviewFlag() {
        Log.d("ReviewFlag", "Called");
        StaticFunctions.setReviewFlag();
    }

    @JavascriptInterface
    public void setQuizUpdate(String quizId, String quizScore, String quizNumber) {
        SharedPreference.savePreference("_pendingQuizSubmission", true);
        SharedPreference.savePreference("_pendingQuizID", quizId);
        SharedPreference.savePreference("_pendingQuizScore", quizScore);
        SharedPreference.savePreference("_pendingQuizNumber", quizNumber);
    }

    @JavascriptInterface
    public void setModulePage(String localId, String totalPage, String currentPage) {
        int moduleNumber = -1;
        try {
            moduleNumber = Integer.parseInt(localId);
            moduleNumber +=1 ;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.e("TAG", "setModulePage: moduleNumber - " + moduleNumber + "; nextM - " + loadingNextModule + "; localId -" + localId + "; totalPage - " + totalPage + "; currentPage - " + currentPage);
        if (moduleNumber > totalModule - 1) {

        } else if (moduleNumber == -1) {

        } else {
            // Pages are compared as strings: "5" of "5" counts as the last page, but "05" against
            // "5" does not.
            if (!totalPage.equals("undefined") && totalPage.equals(currentPage)) {
                if (!loadingNextModule) {
                    runOnUiThread(() -> findViewById(R.id.nextModule).setVisibility(View.VISIBLE));
                } else {
                    runOnUiThread(() -> findViewById(R.id.nextModule).setVisibility(View.GONE));
                }
            } else {
                runOnUiThread(() -> findViewById(R.id.nextModule).setVisibility(View.GONE));
                // Reaching any page other than the last ends the next-module loading state.
                loadingNextModule = false;
            }
        }
    }

    @JavascriptInterface
    public void setModuleProgress(String localId, String courseId, String moduleProgress) {
        SharedPreference.savePreference("_pendingProgressSubmission", true);

        if(moduleProgress.equals("100")){
            SharedPreference.savePreference("_moduleCompleteLocal_"+localId, true);
        }

        if (StaticFunctions.isConnectedToInternet(this)) {
            RetrofitService.getInterface().postModuleProgress(Integer.parseInt(courseId), Integer.parseInt(moduleProgress))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        }
                    });
        }
    }

    /**
     * Module N opens only if module N-1 is marked complete and N is below totalModule. With four
     * modules, a request for 3 needs flag 2, and a request for 4 does nothing. A request of 0 or
     * less always loads the first module.
     */
    public void requestModule(int requestModuleNo) {
        StaticFunctions.isConnectedToInternet(this);
        if(requestModuleNo>0){
            if (SharedPreference.loadPreference("_moduleCompleteLocal_"+(requestModuleNo-1), false)){
                if(requestModuleNo < totalModule){
                    currentModule = requestModuleNo;
                    Toast.makeText(this, R.string.msg_loading_next_module, Toast.LENGTH_SHORT).show();
                    loadModule(currentModule);
                    goNextFlag = false;
                    requestModuleFlag = false;
                }
            }else{
                Toast.makeText(this, R.string.msg_next_module_locked,Toast.LENGTH_SHORT).show();
            }
        }else{
            loadModule(0);
        }
    }

    /**
     * Puts every laid-out row except position back in its folded look: black dot, open icon, item
     * list hidden.
     */
    public void collapseOther(int position){
        for(int j =0 ;j<courseRecycler.getAdapter().getItemCount();j++){
            if(j!=position){
                View itemView = courseRecycler.getLayoutManager().findViewByPosition(j);
                // rows that are not laid out have no view to collapse
                if (itemView == null) continue;
                TextView txtDot = itemView.findViewById(R.id.dot);
                ImageView imgDetailsFold = itemView.findViewById(R.id.imgDetailsFold);
                LinearLayout linearItemList = itemView.findViewById(R.id.itemList);
                txtDot.setBackgroundResource(R.drawable.button_circle_black);
                imgDetailsFold.setImageResource(R.drawable.module_details_open);
                linearItemList.setVisibility(View.GONE);
            }
        }
    }

    public void loadModule(int index) {//localID
        Log.d("PermissionStatus", "NeedStoragePermission index=>" + index);
        // The storage permission is checked only below Android 13 (TIRAMISU). On newer versions
        // the module opens directly from the app's files directory.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            pendingOpenIndex = index;
            // A rationale dialog is shown when the user has already refused once. Otherwise the
            // system prompt is requested straight away.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                StaticFunctions.requestPermissionDialog(this, "App need Storage Permission", new CustomDialogInterface() {
                    @Override
                    public void yes() {
                        ActivityCompat.requestPermissions(CourseSlideActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQ_CODE);
                    }

                    @Override
                    public void no() {
                        // Declining returns to MainActivity without finishing this activity.
                        Intent mainIntent = new Intent(CourseSlideActivity.this, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQ_CODE);
            }
        } else {
            // index must lie within the course module list, or get throws.
            int courseModuleId = moduleList.getData().getCourseModules().get(index).getId();
            Log.d("AccessURL", moduleList.getData().getCourseModules().get(index).getFileUrl() + "#" + courseModuleId);
            // currentModule is set before the file check, and the missing-file branch steps it
            // back by one. For example, 3 becomes 2 when module 3 is not cached.
            currentModule = index;
            StaticFunctions.isConnectedToInternet(this);
            Log.d("AccessURL", "caching data loading..");
            // The cache folder name comes from the MD5 of the module's download URL, so a module
            // maps to the same folder inside the app files directory on every load.
            String cache_id = "module_" + StaticFunctions.getMD5(moduleList.getData().getCourseModules().get(index).getDownloadFileUrl());
            String rootPath = getFilesDir().toString() + "/" + cache_id + "/" + "index.html";
            Log.d("PermissionStatus", "filePath=>" + rootPath);
            File indexFile = new File(rootPath);
            if (indexFile.exists()) {
                String htmlText = StaticFunctions.readFromFile(rootPath);
                // xLocal and localID both carry index, because currentModule was just set to it.
                // courseID carries the module id. The tracker script is then loaded from the app
                // assets.
                String tracker = "<script>var xLocal = \"" + index + "\";var localID = \"" + currentModule + "\";var courseID = \"" + courseModuleId + "\";</script><script src=\"file:///android_asset/progress-tracker.js?v0.2\"></script>";
                // String.replace inserts the tracker before every "</body>". A page without that
                // tag gets no tracker.
                htmlText = htmlText.replace("</body>", tracker.concat("</body>"));
                String baseUrl = StaticFunctions.context.getFilesDir().getPath() + "/";
                // The base URL points at the module's own index.html, so relative links resolve
                // inside its folder and stay file: URLs that the client above keeps in this
                // WebView.
                File localHtmlFile = new File(baseUrl + cache_id + "/" + "index.html" + "#inbrowser");

                // Clears all web storage once when the flag is set, and resets the flag even if
                // deletion threw.
                if (SharedPreference.loadPreference("_clearWebStorage", false)) {
                    try {
                        WebStorage.getInstance().deleteAllData();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    SharedPreference.savePreference("_clearWebStorage", false);
                }
                webView.loadDataWithBaseURL("file:///" + localHtmlFile, htmlText, "text/html", "UTF-8", null);
                // The button stays hidden until the new page reports its last page.
                findViewById(R.id.nextModule).setVisibility(View.GONE);
            } else {
                StaticFunctions.showSimpleDialog(this,R.string.msg_ok,R.string.msg_not_available_offline,null);
                currentModule -= 1;
            }
        }
    }


    @Override
    public void onResume() {
        // The helpers are re-initialised with the application context before the superclass
        // resumes.
        SharedPreference.init(getApplicationContext());
        AudioPlayer.init(getApplicationContext());
        StaticFunctions.init(getApplicationContext());
        super.onResume();
    }


    @JavascriptInterface
    public void sendLog(String data) {
        // Logcat cuts off long entries, so the text is logged in 3000-character chunks. 7000
        // characters give two debug entries of 3000 and one error entry of 1000. An empty string
        // logs one empty error entry.
        int maxLogSize = 3000;
        while (data.length() > maxLogSize) {
            Log.d("WebLog", data.substring(0, maxLogSize));
            data = data.substring(maxLogSize);
        }
        Log.e("WebLog", data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_REQ_CODE:
                // When the permission is granted, the waiting module opens before pendingOpenIndex
                // is reset.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingOpenIndex != -1) {
                        loadModule(pendingOpenIndex);
                        pendingOpenIndex = -1;
                    }
                } else {

                    // When it is refused, a toast and a dialog follow. Yes asks for
                    // WRITE_EXTERNAL_STORAGE under the same request code, so its result returns
                    // here. No returns to MainActivity and finishes this activity.
                    Toast.makeText(this, R.string.msg_storage_permission_failed, Toast.LENGTH_SHORT).show();

                    StaticFunctions.requestPermissionDialog(this, getString(R.string.msg_storage_permission), new CustomDialogInterface() {
                        @Override
                        public void yes() {
                            ActivityCompat.requestPermissions(CourseSlideActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQ_CODE);
                        }

                        @Override
                        public void no() {
                            Intent mainIntent = new Intent(CourseSlideActivity.this, MainActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainIntent);
                            finish();
                        }
                    });
                }
                break;
        }
    }
}
