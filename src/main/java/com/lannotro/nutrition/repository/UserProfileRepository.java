/*
 * Logs a user in or fetches the current user, and keeps the result in LiveData. The login response
 * is also saved as JSON in shared preferences, so getLoginUser can restore it once the in-memory
 * value is gone. loginUser and getCurrentUser both fill userProfileData, while only getCurrentUser
 * fills currentProfileData.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.entity.userprofile.UserProfile;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileRepository extends ViewModel {
    private static UserProfileRepository userProfileRepository;
    private static ApiInterface myInterface;

    private final MutableLiveData<UserProfile> userProfileData = new MutableLiveData<>();
    private final MutableLiveData<UserProfile> currentProfileData = new MutableLiveData<>();


    /**
     * Each construction rebuilds the Retrofit client and overwrites the static ApiInterface shared
     * by all instances.
     */
    public UserProfileRepository() {
        myInterface = RetrofitService.getInterface();
    }

    /*
     * Only One Instance of repository here ..
     * */
    public static UserProfileRepository getInstance() {
        if (userProfileRepository == null) {
            userProfileRepository = new UserProfileRepository();
        }
        return userProfileRepository;
    }

    public MutableLiveData<UserProfile> getUserProfileData() {
        return userProfileData;
    }

    public void loginUser(String email, String password) {
        myInterface.login(email, password)
                .enqueue(new Callback<UserProfile>() {
                    @Override
                    public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                        // An error status yields a null body, which is published as null and saved
                        // as Gson's JSON null text; getLoginUser later parses that text back to
                        // null.
                        userProfileData.setValue(response.body());
                        String profileData = new Gson().toJson(response.body(), new TypeToken<UserProfile>() {
                        }.getType());
                        SharedPreference.savePreference("_data_loginProfile", profileData);
                    }

                    @Override
                    public void onFailure(Call<UserProfile> call, Throwable t) {
                        // Only the LiveData is cleared; the saved preference keeps the last stored
                        // login response.
                        userProfileData.postValue(null);
                    }
                });
    }

    public void getCurrentUser() {
        myInterface.getCurrentUser().enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                // The fetched profile refreshes both LiveData objects but is not written to
                // preferences, so a later restore still returns the login response.
                userProfileData.setValue(response.body());
                currentProfileData.setValue(response.body());
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                // Only currentProfileData is set to null here; userProfileData keeps its previous
                // value.
                currentProfileData.postValue(null);
            }
        });
    }

    public MutableLiveData<UserProfile> currentProfileData() {
        return currentProfileData;
    }

    public MutableLiveData<UserProfile> getLoginUser() {
        // The fallback uses setValue, so this must run on the main thread; the empty default means
        // nothing was ever saved, and the LiveData is returned still empty.
        if (userProfileData.getValue() != null) {
            return userProfileData;
        } else {
            String profileString = SharedPreference.loadPreference("_data_loginProfile", "");
            if (!profileString.equals("")) {
                UserProfile profileData = new Gson().fromJson(profileString, new TypeToken<UserProfile>() {
                }.getType());
                userProfileData.setValue(profileData);

            }
            return userProfileData;
        }
    }
}
