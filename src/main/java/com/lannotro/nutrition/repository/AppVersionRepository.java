/*
 * Fetches the app version from the server into a single LiveData that callers observe through
 * appVersionData. getAppVersion only starts the request; the LiveData gets the response body, or
 * null on failure, once Retrofit calls back. Nothing is cached locally.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannotro.nutrition.entity.appversion.AppVersion;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppVersionRepository extends ViewModel {
    private static AppVersionRepository appVersionRepository;
    private static ApiInterface myInterface;

    private final MutableLiveData<AppVersion> appVersion = new MutableLiveData<>();


    public AppVersionRepository() {
        myInterface = RetrofitService.getInterface();
    }

    public static AppVersionRepository getInstance() {
        if (appVersionRepository == null) {
            appVersionRepository = new AppVersionRepository();
        }
        return appVersionRepository;
    }

    public void getAppVersion() {
        myInterface.getAppVersion().enqueue(
                new Callback<AppVersion>() {
                    @Override
                    public void onResponse(Call<AppVersion> call, Response<AppVersion> response) {
                        // The body is null on non-2xx responses, so observers receive null in that
                        // case too.
                        appVersion.setValue(response.body());
                    }

                    @Override
                    public void onFailure(Call<AppVersion> call, Throwable t) {
                        // postValue is safe from any thread; null signals a network failure.
                        appVersion.postValue(null);
                    }
                });
    }

    public MutableLiveData<AppVersion> appVersionData() {
        return appVersion;
    }

}
