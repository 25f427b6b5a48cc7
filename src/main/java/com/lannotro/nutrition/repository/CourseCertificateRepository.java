/*
 * Checks a course certificate on the server and exposes the result through one LiveData shared by
 * all course ids. For course 7, a certificate already stored under "_data_Certificate_7" is parsed
 * and returned without any request. Other ids always go to the network. A response whose
 * getStatus() is true is saved under "_data_Certificate_" plus the id, but for ids other than 7
 * that copy is not read here. Observers get the body, or null on an HTTP error or a network
 * failure.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.entity.certificate.CourseCertificate;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseCertificateRepository extends ViewModel {
    private static CourseCertificateRepository courseCertificateRepository;
    private static ApiInterface myInterface;
    private final MutableLiveData<CourseCertificate> courseCertificate = new MutableLiveData();

    public CourseCertificateRepository() {
        myInterface = RetrofitService.getInterface();
    }

    public static CourseCertificateRepository getInstance() {
        if (courseCertificateRepository == null) {
            courseCertificateRepository = new CourseCertificateRepository();
        }
        return courseCertificateRepository;
    }

    public void getCertificateCheck(int course_id) {

        // Course 7 certificate is served from cache once it has been stored
        if (course_id == 7) {
            // An empty string means nothing is stored, so the code falls through to the network
            // request.
            String strData = SharedPreference.loadPreference("_data_Certificate_" + course_id, "");
            if (!strData.equals("")) {
                CourseCertificate model = new Gson().fromJson(strData, new TypeToken<CourseCertificate>() {
                }.getType());
                courseCertificate.setValue(model);
                // Returning here skips the request entirely, so a stored course-7 certificate is
                // never refreshed by this method.
                return;
            }
        }

        myInterface.getCertificateCheck(course_id).enqueue(
                new Callback<CourseCertificate>() {
                    @Override
                    public void onResponse(Call<CourseCertificate> call, Response<CourseCertificate> response) {
                        courseCertificate.setValue(response.body());
                        // Only bodies with a true status are cached, so a false status is shown
                        // but not kept. For example, id 3 with status true is saved under
                        // "_data_Certificate_3".
                        if (response.body() != null && response.body().getStatus()) {
                            SharedPreference.savePreference("_data_Certificate_" + course_id, new Gson().toJson(response.body(), new TypeToken<CourseCertificate>() {
                            }.getType()));
                        }
                    }

                    @Override
                    public void onFailure(Call<CourseCertificate> call, Throwable t) {
                        courseCertificate.postValue(null);
                    }
                });
    }

    /**
     * The same LiveData serves every course id, so observers see the result of whichever call
     * finished last.
     */
    public MutableLiveData<CourseCertificate> getCertificateCheckObserver() {
        return courseCertificate;
    }
}
