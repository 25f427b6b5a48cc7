/*
 * Keeps the designation list in one LiveData that screens observe. The list is first filled from
 * JSON stored in SharedPreference and then refreshed from the server. getInstance creates the
 * repository on its first call and returns that same object afterwards, and designationListData
 * hands out the same LiveData object every time. A non-null server reply is saved as JSON under
 * the key that getCached reads, so the next call can show data before the network answers.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.entity.designationlist.DesignationList;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DesignationListRepository extends ViewModel {

    /**
     * Set on the first getInstance call and returned unchanged on every later call.
     */
    private static DesignationListRepository designationListRepository;
    /**
     * Static, so each construction reassigns the one interface that all instances share.
     */
    private static ApiInterface myInterface;


    /**
     * It is final, so observers keep the same object while getDesignationList replaces only its
     * value.
     */
    private final MutableLiveData<DesignationList> designationList = new MutableLiveData<>();

    public DesignationListRepository(){
        myInterface = RetrofitService.getInterface();
    }

    public static DesignationListRepository getInstance(){

        if (designationListRepository==null){

            designationListRepository = new DesignationListRepository();

        }

        return designationListRepository;
    }

    public void getDesignationList(){

        // show the cached list first, then refresh it from the server
        getCached();


        // The request runs asynchronously, and Retrofit on Android runs these callbacks on the
        // main thread, which setValue requires.
        myInterface.getDesignationList().enqueue(new Callback<DesignationList>() {
            @Override
            public void onResponse(Call<DesignationList> call, Response<DesignationList> response) {

                // A null body, which Retrofit gives for a non-2xx status, replaces the cached
                // value just published with null. The stored JSON is overwritten only when the
                // body is non-null.
                designationList.setValue(response.body());

                if (response.body() !=null){
                    Gson gson = new Gson();
                    String json = gson.toJson(response.body(), new TypeToken<DesignationList>() {
                    }.getType());
                    SharedPreference.savePreference("_data_DesignationList", json);

                }

            }

            @Override
            public void onFailure(Call<DesignationList> call, Throwable t) {
                // A transport failure also publishes null.
                designationList.postValue(null);
            }
        });
    }

    /**
     * Returns true when the key held a non-empty string that was parsed and published, and false
     * when the key reads as the empty default.
     */
    private boolean getCached() {
        if(!SharedPreference.loadPreference("_data_DesignationList", "").equals("")){
            Gson gson = new Gson();
            DesignationList data = gson.fromJson(SharedPreference.loadPreference("_data_DesignationList", ""), new TypeToken<DesignationList>() {
            }.getType());
            designationList.setValue(data);
            return true;
        }
        return false;
    }

    public MutableLiveData<DesignationList> designationListData(){

        return designationList;
    }



}
