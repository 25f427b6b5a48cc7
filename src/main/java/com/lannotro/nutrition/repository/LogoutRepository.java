/*
 * Sends the logout request and reports its result through one shared LiveData; userLogout starts
 * the asynchronous call and userLogoutData returns the object to observe.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannotro.nutrition.entity.logout.Logout;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutRepository extends ViewModel {

    private static LogoutRepository logoutRepository;
    private static ApiInterface myInterface;

    private final MutableLiveData<Logout> logoutLiveData = new MutableLiveData<>();

    public LogoutRepository() {

        myInterface = RetrofitService.getInterface();
    }

    public static LogoutRepository getInstance() {

        if (logoutRepository == null) {

            logoutRepository = new LogoutRepository();

        }

        return logoutRepository;
    }

    public void userLogout() {

        // Each call enqueues a new request, and the LiveData keeps only the latest result, so
        // overlapping calls are reported in the order they complete.
        myInterface.logout().enqueue(new Callback<Logout>() {
            @Override
            public void onResponse(Call<Logout> call, Response<Logout> response) {

                // Holds the parsed Logout on success and null on an error status, because Retrofit
                // gives no body then.
                logoutLiveData.setValue(response.body());

            }

            @Override
            public void onFailure(Call<Logout> call, Throwable t) {

                // A transport failure also publishes null, so the value alone does not tell it
                // apart from an error status.
                logoutLiveData.postValue(null);
            }
        });
    }


    public MutableLiveData<Logout> userLogoutData() {
        return logoutLiveData;
    }

}
