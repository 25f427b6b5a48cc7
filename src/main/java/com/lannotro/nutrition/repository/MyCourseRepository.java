/*
 * Builds the user's course from the bundled get-my-course.json and overlays per-module completion
 * flags kept in SharedPreference by module index, then publishes it at once. It then asks the
 * server for the same course. For each module that the server marks 100 but the local flag does
 * not, it marks the module complete, saves the flag and republishes. The merged course is kept as
 * JSON under _moduleCompleteProgress. Modules are matched by position, so the asset and the server
 * reply must list them in the same order.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.entity.mycourse.MyCourse;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCourseRepository extends ViewModel {

    private static MyCourseRepository myCourseRepository;
    private static ApiInterface myInterface;

    private final MutableLiveData<MyCourse> myCourseLiveData = new MutableLiveData<>();

    public MyCourseRepository() {

        myInterface = RetrofitService.getInterface();
    }

    public static MyCourseRepository getInstance() {

        if (myCourseRepository == null) {

            myCourseRepository = new MyCourseRepository();

        }

        return myCourseRepository;
    }

    public void getMyCourse() {

        //bundled course data
        String json = StaticFunctions.readAssetFile(StaticFunctions.context,"get-my-course.json");
        Gson gson = new Gson();
        // It is final so the callback can change the same object that was already published. Only
        // the first data entry's course is used, and get(0) is read without checks.
        final MyCourse myCourse = gson.fromJson(json, new TypeToken<MyCourse>(){}.getType());
        // apply locally stored module completion
        for(int i=0; i<myCourse.getData().get(0).getCourse().getCourseModules().size(); i++)
        {
            // The key suffix is the module's position, for example _moduleCompleteLocal_2 for the
            // third module, and an absent key reads as false.
            boolean moduleCompleteFlag = SharedPreference.loadPreference("_moduleCompleteLocal_" + i, false);
            if(moduleCompleteFlag){
                // Both the number and its display string are set, so percent and text stay in
                // step: 100 for complete modules and 0 for the rest.
                myCourse.getData().get(0).getCourse().getCourseModules().get(i).getModuleProgress().setPercentInt(100);
                myCourse.getData().get(0).getCourse().getCourseModules().get(i).getModuleProgress().setCompletePercent("\u09e7\u09e6\u09e6");
            }
            else{
                myCourse.getData().get(0).getCourse().getCourseModules().get(i).getModuleProgress().setPercentInt(0);
                myCourse.getData().get(0).getCourse().getCourseModules().get(i).getModuleProgress().setCompletePercent("\u09e6");
            }
        }

        // The snapshot is written here only when none exists yet; after that, only the server
        // callback rewrites it.
        if (SharedPreference.loadPreference("_moduleCompleteProgress", "").equals("")) {
            String data = gson.toJson(myCourse, new TypeToken<MyCourse>() {
            }.getType());
            SharedPreference.savePreference("_moduleCompleteProgress", data);
        }
        //publish the local data before the server responds
        myCourseLiveData.setValue(myCourse);

        myInterface.getMyCourse().enqueue(new Callback<MyCourse>() {
            @Override
            public void onResponse(Call<MyCourse> call, Response<MyCourse> response) {

                // On an error status or an empty reply, the locally built course stays as
                // published.
                if(response.body()==null) return;


                MyCourse course = response.body();

                // The loop follows the local module count. Extra server modules are ignored, and
                // any module missing from the reply fails inside the try below and counts as not
                // complete.
                for(int i=0; i<myCourse.getData().get(0).getCourse().getCourseModules().size(); i++)
                {
                    boolean courseFlag = false;
                    boolean moduleCompleteFlag = SharedPreference.loadPreference("_moduleCompleteLocal_" + i, false);
                    boolean serverCompleteFlag = false;
                    // A missing level in the reply or a null percent throws and is caught, which
                    // leaves the flag false.
                    try {serverCompleteFlag = course.getData().get(0).getCourse().getCourseModules().get(i).getModuleProgress().getPercentInt().equals(100);} catch (Exception e) {}

                    // Changes go only one way: a module already complete locally is never reset.
                    // For example, local false and server 100 set the module to 100, save the flag
                    // and set courseFlag.
                    if(!moduleCompleteFlag && serverCompleteFlag){
                        courseFlag = true;
                        myCourse.getData().get(0).getCourse().getCourseModules().get(i).getModuleProgress().setPercentInt(100);
                        myCourse.getData().get(0).getCourse().getCourseModules().get(i).getModuleProgress().setCompletePercent("\u09e7\u09e6\u09e6");
                        SharedPreference.savePreference("_moduleCompleteLocal_" + i, true);
                    }

                    Gson gson = new Gson();
                    String data = gson.toJson(myCourse, new TypeToken<MyCourse>() {
                    }.getType());
                    // The snapshot is rewritten on each pass, so after the loop it holds every
                    // change made.
                    SharedPreference.savePreference("_moduleCompleteProgress", data);

                    // Republishes only for a module that changed, so a reply with no upgrades
                    // causes no observer update.
                    if(courseFlag)
                        myCourseLiveData.setValue(myCourse);
                }


            }

            @Override
            public void onFailure(Call<MyCourse> call, Throwable t) {
                // On failure, the course built from local data stays as the published value.
                return;
            }
        });
    }

    public MutableLiveData<MyCourse> myCourseData() {
        return myCourseLiveData;
    }

}
