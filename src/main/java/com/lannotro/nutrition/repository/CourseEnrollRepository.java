/*
 * Sends a course enrollment request and exposes the result through one LiveData shared by all
 * course ids. For course 7, an enrollment already stored under "_data_CourseEnrolled_7" is parsed
 * and delivered without contacting the server. Other ids always trigger the request. A response
 * with a true getStatus() is saved under the key "_data_CourseEnrolled_" plus the id. Observers
 * get the body, or null on an HTTP error or a network failure.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.entity.courseenroll.CourseEnrollment;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseEnrollRepository extends ViewModel {
    private static CourseEnrollRepository courseEnrollRepository;
    private static ApiInterface myInterface;
    private final MutableLiveData<CourseEnrollment> courseEnrollment = new MutableLiveData<>();

    public CourseEnrollRepository() {
        myInterface = RetrofitService.getInterface();
    }

    public static CourseEnrollRepository getInstance() {
        if (courseEnrollRepository == null) {
            courseEnrollRepository = new CourseEnrollRepository();
        }
        return courseEnrollRepository;
    }

    public void enrollIntoCourse(int course_id) {

        // Course 7 enroll data is served from cache once it has been stored
        if (course_id == 7) {
            // An empty string means no stored enrollment, and the request is then sent.
            String strData = SharedPreference.loadPreference("_data_CourseEnrolled_" + course_id, "");
            if (!strData.equals("")) {
                CourseEnrollment model = new Gson().fromJson(strData, new TypeToken<CourseEnrollment>() {
                }.getType());
                courseEnrollment.setValue(model);
                // Returning here means no enrollment request is sent for course 7 once a
                // successful one has been stored.
                return;
            }
        }

        myInterface.postCourseEnrolled(course_id).enqueue(
                new Callback<CourseEnrollment>() {
                    @Override
                    public void onResponse(Call<CourseEnrollment> call, Response<CourseEnrollment> response) {
                        courseEnrollment.setValue(response.body());
                        // Only successful enrollments are cached. For example, id 7 with status
                        // true is saved under "_data_CourseEnrolled_7", so later calls for id 7
                        // stay local.
                        if (response.body() != null && response.body().getStatus()) {
                            SharedPreference.savePreference("_data_CourseEnrolled_" + course_id, new Gson().toJson(response.body(), new TypeToken<CourseEnrollment>() {
                            }.getType()));
                        }
                    }

                    @Override
                    public void onFailure(Call<CourseEnrollment> call, Throwable t) {
                        courseEnrollment.postValue(null);
                    }
                });
    }

    /**
     * Shared across course ids, so the value reflects the most recent call to complete.
     */
    public MutableLiveData<CourseEnrollment> getCourseEnrollment() {
        return courseEnrollment;
    }
}
