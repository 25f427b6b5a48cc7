/*
 * Sends a profile update to the server and publishes the outcome through one LiveData: the updated
 * UserProfile on success, or null when the request fails or the server answers with an error
 * status. On an error response the JSON error body is parsed, and the first message for each known
 * field is copied into profileUpdateErrorList, which callers read after the null arrives.
 * getInstance hands out one shared instance, but the public constructor also allows more, and
 * every construction reassigns the static ApiInterface that all instances use.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.entity.errors.ErrorData;
import com.lannotro.nutrition.entity.errors.Errors;
import com.lannotro.nutrition.entity.userprofile.UserProfile;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfileRepository extends ViewModel {
    private static ApiInterface myInterface;
    private static UpdateProfileRepository updateProfileRepository;
    private final MutableLiveData<UserProfile> userUpdate = new MutableLiveData<>();
    /**
     * Public, and replaced by a new list on each error response, so readers should fetch the field
     * again after the LiveData fires rather than keep a list obtained earlier.
     */
    public ArrayList<String> profileUpdateErrorList = new ArrayList<>();

    public UpdateProfileRepository() {
        // Each construction builds a new Retrofit client and ApiInterface, and the result
        // overwrites the static field shared by all instances.
        myInterface = RetrofitService.getInterface();
    }

    /**
     * Creates the shared instance on the first call without any locking; later calls return the
     * same object with its LiveData and error list.
     */
    public static UpdateProfileRepository getInstance() {
        if (updateProfileRepository == null) {
            updateProfileRepository = new UpdateProfileRepository();
        }
        return updateProfileRepository;
    }

    public void updateProfile(String name, String email, String phoneNumber, int affiliatedId,
                              String gender, String organization,
                              int designationId, String designationOther, int age, int upazillaId) {
        // All ten values go as query parameters of a PUT to update-user; enqueue returns at once,
        // and the callbacks below fire later, on the main thread under Retrofit's Android default.
        myInterface.postUpdateUser(name, email, phoneNumber, affiliatedId, gender,
                        organization, designationId,
                        designationOther, age, upazillaId)
                .enqueue(new Callback<UserProfile>() {
                    @Override
                    public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                        // Retrofit fills errorBody only for unsuccessful HTTP codes, so a non-null
                        // value selects the error path; a successful response takes the else
                        // branch even if its body is empty.
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            String errorBody = "";
                            try {
                                // A new list replaces the old one before parsing, so messages from
                                // earlier attempts are dropped even if parsing fails below.
                                profileUpdateErrorList = new ArrayList<>();
                                // The body stream can be read only once, so the text is captured
                                // here and parsed from the string.
                                errorBody = body.string();
                                ErrorData errorData = new Gson().fromJson(errorBody, new TypeToken<ErrorData>() {
                                }.getType());
                                // Falls back to a new Errors object when the response has no
                                // errors member, so the checks below call getters on a real
                                // object; if Gson returns null for the whole body, getErrors
                                // throws and control jumps to the catch.
                                Errors errors = new Errors();
                                if (errorData.getErrors() != null) {
                                    errors = errorData.getErrors();
                                }
                                // Each field contributes only its first message, and the checks
                                // run in a fixed order, from name through upazilla, which sets the
                                // list order; an empty message list for a field makes get(0) throw
                                // and ends the scan there.
                                if (errors.getName() != null) {
                                    if (errors.getName().get(0) != null) {
                                        profileUpdateErrorList.add(errors.getName().get(0));
                                    }
                                }

                                if (errors.getEmail() != null) {
                                    if (errors.getEmail().get(0) != null) {
                                        profileUpdateErrorList.add(errors.getEmail().get(0));
                                    }
                                }


                                if (errors.getPhoneNumber() != null) {
                                    if (errors.getPhoneNumber().get(0) != null) {
                                        profileUpdateErrorList.add(errors.getPhoneNumber().get(0));
                                    }
                                }


                                if (errors.getAffiliatedId() != null) {
                                    if (errors.getAffiliatedId().get(0) != null) {
                                        profileUpdateErrorList.add(errors.getAffiliatedId().get(0));
                                    }
                                }


                                if (errors.getGender() != null) {
                                    if (errors.getGender().get(0) != null) {
                                        profileUpdateErrorList.add(errors.getGender().get(0));
                                    }
                                }


                                if (errors.getOrganization() != null) {
                                    if (errors.getOrganization().get(0) != null) {
                                        profileUpdateErrorList.add(errors.getOrganization().get(0));
                                    }
                                }


                                if (errors.getDesignationId() != null) {
                                    if (errors.getDesignationId().get(0) != null) {
                                        profileUpdateErrorList.add(errors.getDesignationId().get(0));
                                    }
                                }


                                if (errors.getDesignation_other() != null) {
                                    if (errors.getDesignation_other().get(0) != null) {
                                        profileUpdateErrorList.add(errors.getDesignation_other().get(0));
                                    }
                                }


                                if (errors.getAge() != null) {
                                    if (errors.getAge().get(0) != null) {
                                        profileUpdateErrorList.add(errors.getAge().get(0));
                                    }
                                }

                                if (errors.getPassword() != null) {
                                    if (errors.getPassword().get(0) != null) {
                                        profileUpdateErrorList.add(errors.getPassword().get(0));
                                    }
                                }

                                if (errors.getPasswordConfirmation() != null) {
                                    if (errors.getPasswordConfirmation().get(0) != null) {
                                        profileUpdateErrorList.add(errors.getPasswordConfirmation().get(0));
                                    }
                                }

                                if (errors.getUpazillaId() != null) {
                                    if (errors.getUpazillaId().get(0) != null) {
                                        profileUpdateErrorList.add(errors.getUpazillaId().get(0));
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse failure leaves the list holding whatever was added
                                // before it.
                                e.printStackTrace();
                            }
                            // Null tells the observers that the update failed; the messages are
                            // in the list.
                            userUpdate.setValue(null);
                        } else {
                            // On success the parsed profile goes to observers as is; it may be
                            // null if the server sent no body.
                            userUpdate.setValue(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<UserProfile> call, Throwable t) {
                        // Network and conversion failures publish null without touching the error
                        // list, so the list still holds whatever the last error response left;
                        // postValue works from any thread.
                        userUpdate.postValue(null);
                    }
                });
    }

    /**
     * Returns the mutable object itself, so callers can observe it and can also set values on it
     * directly.
     */
    public MutableLiveData<UserProfile> updateProfileData() {
        return userUpdate;
    }
}
