/*
 * Sends a registration form to the server and reports the outcome in two ways. The parsed
 * UserProfile, or null, goes through a shared LiveData, and field error messages come from the
 * error body. On an error status, the JSON body is parsed into ErrorData, and the first message
 * for each known field is copied into registrationErrorList in a fixed order. The list is replaced
 * before the LiveData is set, so an observer reacting to a null profile can read the messages for
 * that same response.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.entity.errors.ErrorData;
import com.lannotro.nutrition.entity.errors.Errors;
import com.lannotro.nutrition.entity.userprofile.UserProfile;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationRepository extends ViewModel {

    private static RegistrationRepository registrationRepository;
    private static ApiInterface myInterface;
    /**
     * Public and reassigned on each error response, so callers should read the field again rather
     * than keep an earlier reference.
     */
    public ArrayList<String> registrationErrorList= new ArrayList<>();
    private final MutableLiveData<UserProfile> userRegistration = new MutableLiveData<>();

    public RegistrationRepository() {

        myInterface = RetrofitService.getInterface();
    }

    public static RegistrationRepository getInstance(){

        if (registrationRepository==null){

            registrationRepository = new RegistrationRepository();
        }

        return registrationRepository;
    }

    /**
     * The arguments are passed unchanged to postRegister in declaration order, and this method
     * does no checking of its own.
     */
    public  void registerProfile(

            String name,
            String email,
            String phoneNumber,
            int affiliated_id,
            String gender,
            String organization,
            int designationId,
            String designationOther,
            int age,
            String password,
            String password_confirmation,
            int upazilla_id
    ){

        myInterface.postRegister(
                name,
                email,
                phoneNumber,
                affiliated_id,
                gender,
                organization,
                designationId,
                designationOther,
                age,
                password,
                password_confirmation,
                upazilla_id
        ).enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {

                // Retrofit fills errorBody only for non-2xx responses, and body() is null in
                // exactly those cases.
                ResponseBody responseBody = response.errorBody();
                if (responseBody != null)
                    try
                    {
                        // A new list drops the messages left from an earlier failed attempt.
                        registrationErrorList = new ArrayList<>();
                        Gson gson = new Gson();
                        // An OkHttp response body can be read only once, so its text is kept in a
                        // string before parsing.
                        String jsonError = responseBody.string();
                        ErrorData errorData = gson.fromJson(jsonError, new TypeToken<ErrorData>(){}.getType());
                        Errors errors = new Errors();
                        // An empty body or a missing errors object leaves an empty Errors, so every
                        // check below finds null and the list stays empty.
                        if(errorData!=null && errorData.getErrors()!=null)
                            errors = errorData.getErrors();
                        // The order of these checks sets the order of the messages, from name to
                        // upazilla. Each field adds at most its first message; for example, an
                        // email entry with two messages adds only the first.
                        if(errors.getName()!=null){
                            if(errors.getName().get(0)!=null)
                                registrationErrorList.add(errors.getName().get(0));
                        }
                        if(errors.getEmail()!=null){
                            if(errors.getEmail().get(0)!=null)
                                registrationErrorList.add(errors.getEmail().get(0));
                        }
                        if(errors.getPhoneNumber()!=null){
                            if(errors.getPhoneNumber().get(0)!=null)
                                registrationErrorList.add(errors.getPhoneNumber().get(0));
                        }
                        if(errors.getAffiliatedId()!=null){
                            if(errors.getAffiliatedId().get(0)!=null)
                                registrationErrorList.add(errors.getAffiliatedId().get(0));
                        }
                        if(errors.getGender()!=null){
                            if(errors.getGender().get(0)!=null)
                                registrationErrorList.add(errors.getGender().get(0));
                        }
                        if(errors.getOrganization()!=null){
                            if(errors.getOrganization().get(0)!=null)
                                registrationErrorList.add(errors.getOrganization().get(0));
                        }
                        if(errors.getDesignationId()!=null){
                            if(errors.getDesignationId().get(0)!=null)
                                registrationErrorList.add(errors.getDesignationId().get(0));
                        }
                        if(errors.getDesignation_other()!=null){
                            if(errors.getDesignation_other().get(0)!=null)
                                registrationErrorList.add(errors.getDesignation_other().get(0));
                        }
                        if(errors.getAge()!=null){
                            if(errors.getAge().get(0)!=null)
                                registrationErrorList.add(errors.getAge().get(0));
                        }
                        if(errors.getPassword()!=null){
                            if(errors.getPassword().get(0)!=null)
                                registrationErrorList.add(errors.getPassword().get(0));
                        }
                        if(errors.getPasswordConfirmation()!=null){
                            if(errors.getPasswordConfirmation().get(0)!=null)
                                registrationErrorList.add(errors.getPasswordConfirmation().get(0));
                        }
                        if(errors.getUpazillaId()!=null){
                            if(errors.getUpazillaId().get(0)!=null)
                                registrationErrorList.add(errors.getUpazillaId().get(0));
                        }

                    }
                    catch (IOException | JsonParseException e) {
                        // A body that can't be read or isn't JSON leaves the list empty.
                        e.printStackTrace();
                    }

                 // Set only after the error list is built; on an error status this publishes null.
                 userRegistration.setValue(response.body());



            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {

                // A transport failure publishes null and leaves registrationErrorList as it was.
                userRegistration.postValue(null);
            }
        });


    }


    public MutableLiveData<UserProfile> getUserRegistration() {

        return userRegistration;
    }

}
