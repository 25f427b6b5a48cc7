/*
 * Sends a password change with the current password and the new one twice, and publishes the
 * server's UserProfile reply through one shared LiveData returned by userUpdatePasswordData.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannotro.nutrition.entity.userprofile.UserProfile;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePasswordRepository extends ViewModel {

    private static UpdatePasswordRepository updatePasswordRepository;
    private static ApiInterface myInterface;

    private final MutableLiveData<UserProfile> updatePasswordLiveData = new MutableLiveData<>();

    public UpdatePasswordRepository() {

        myInterface = RetrofitService.getInterface();
    }

    public static UpdatePasswordRepository getInstance() {

        if (updatePasswordRepository == null) {

            updatePasswordRepository = new UpdatePasswordRepository();

        }

        return updatePasswordRepository;
    }

    /**
     * The three strings are forwarded as given; this method does not compare new_password with its
     * confirmation.
     */
    public void userUpdatePassword(String current_password, String new_password, String new_password_confirmation) {

        myInterface.postPasswordUpdate(current_password, new_password, new_password_confirmation).enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {

                // Null on an error status, because Retrofit leaves body() empty for non-2xx
                // replies, so observers get no error text from here.
                updatePasswordLiveData.setValue(response.body());

            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {

                // A transport failure also gives null, so null covers both rejected and unsent
                // requests.
                updatePasswordLiveData.postValue(null);
            }
        });
    }


    public MutableLiveData<UserProfile> userUpdatePasswordData() {

        return updatePasswordLiveData;
    }
}
