/*
 * Supplies the course list from local storage first and from the server only when nothing is
 * stored. getCached seeds the "_data_CourseList" preference from the bundled asset
 * "getcourse.json" when it is empty, then parses the stored JSON into the LiveData. The network
 * request is sent only when both the preference and the asset give nothing. Once data is stored,
 * getCourseList returns it without refreshing. A server response is set on the LiveData and saved
 * when non-null, and a failure sets null.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.entity.courselist.CourseList;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseListRepository extends ViewModel {
    private static CourseListRepository courseListRepository;
    private static ApiInterface myInterface;
    private final MutableLiveData<CourseList> courseList = new MutableLiveData<>();

    public CourseListRepository() {
        myInterface = RetrofitService.getInterface();
    }

    public static CourseListRepository getInstance() {
        if (courseListRepository == null) {
            courseListRepository = new CourseListRepository();
        }
        return courseListRepository;
    }

    public MutableLiveData<CourseList> getCourseList() {
        // A true result means the LiveData already holds parsed data, so no request is made.
        if (getCached()) {
            return courseList;
        }
        myInterface.getCourseList().enqueue(
                new Callback<CourseList>() {
                    @Override
                    public void onResponse(Call<CourseList> call, Response<CourseList> response) {
                        // The body is null on non-2xx responses, and that null reaches observers
                        // while nothing is saved.
                        courseList.setValue(response.body());
                        if (response.body() != null) {
                            SharedPreference.savePreference("_data_CourseList", new Gson().toJson(response.body(), new TypeToken<CourseList>() {
                            }.getType()));
                        }
                    }

                    @Override
                    public void onFailure(Call<CourseList> call, Throwable t) {
                        courseList.postValue(null);
                    }
                });
        // Returned before the request completes, so callers must observe it.
        return courseList;
    }

    private boolean getCached() {
        // Seed the cache from the bundled asset file when nothing is stored yet
        if (SharedPreference.loadPreference("_data_CourseList", "").equals("")) {
            try {
                // Depends on StaticFunctions.context being set. Any exception from the read is
                // swallowed, leaving the preference empty.
                String strData = StaticFunctions.readAssetFile(StaticFunctions.context, "getcourse.json");
                if (!strData.equals(""))
                    SharedPreference.savePreference("_data_CourseList", strData);
            } catch (Exception e) {

            }
        }
        // Re-read after seeding, so the asset contents are picked up in the same call.
        String strData = SharedPreference.loadPreference("_data_CourseList", "");

        if (!strData.equals("")) {
            CourseList model = new Gson().fromJson(strData, new TypeToken<CourseList>() {
            }.getType());
            courseList.setValue(model);
            return true;
        } else {
            return false;
        }
    }
}
