/*
 * Posts a password-reset request for an email address and publishes the raw response body through
 * one shared LiveData. A null value means the server returned an error status or the request
 * failed.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordRepository extends ViewModel {

    private static ResetPasswordRepository resetPasswordRepository;
    private static ApiInterface myInterface;

    private final MutableLiveData<ResponseBody> responseData = new MutableLiveData<>();

    public ResetPasswordRepository() {

        myInterface = RetrofitService.getInterface();
    }

    public static ResetPasswordRepository getInstance() {

        if (resetPasswordRepository == null) {

            resetPasswordRepository = new ResetPasswordRepository();

        }

        return resetPasswordRepository;
    }


    public void resetPassword(String email) {

        // The body is passed on unread, so the observer reads its bytes, and they can be read only
        // once.
        myInterface.postPasswordReset(email).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Both branches publish the same value as body(); the else only makes the null
                // case explicit.
                if (response.body() != null) {

                    responseData.setValue(response.body());

                } else {

                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // setValue needs the main thread, which is where Retrofit's Android callbacks run
                // by default.
                responseData.setValue(null);
            }
        });
    }


    public MutableLiveData<ResponseBody> resetPasswordData() {

        return responseData;
    }
}
