/*
 * Keeps the affiliated list in one LiveData and mirrors it as JSON in SharedPreference.
 * getAffiliatedList first pushes any stored copy, then enqueues a Retrofit request. A response
 * replaces the LiveData value and saves a non-null body back to the cache, and a failure sets
 * null. Callers share the lazily created instance from getInstance and observe it through
 * affiliatedListData.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.entity.affiliatedlist.AffiliatedList;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AffiliatedListRepository extends ViewModel {
    private static AffiliatedListRepository affiliatedListRepository;
    /**
     * Static, and reassigned each time the constructor runs.
     */
    private static ApiInterface myInterface;
    private final MutableLiveData<AffiliatedList> affiliatedList = new MutableLiveData<>();

    public AffiliatedListRepository() {
        myInterface = RetrofitService.getInterface();
    }

    public static AffiliatedListRepository getInstance() {
        if (affiliatedListRepository == null) {
            affiliatedListRepository = new AffiliatedListRepository();
        }
        return affiliatedListRepository;
    }

    public void getAffiliatedList() {
        // show cached data first, then refresh from the server
        getCached();
        myInterface.getAffiliatedList().enqueue(
                new Callback<AffiliatedList>() {
                    @Override
                    public void onResponse(Call<AffiliatedList> call, Response<AffiliatedList> response) {
                        // The body is null for non-2xx responses, so observers then receive null
                        // while the stored copy stays unchanged.
                        affiliatedList.setValue(response.body());
                        if (response.body() != null) {
                            SharedPreference.savePreference("_data_AffiliatedList", new Gson().toJson(response.body(), new TypeToken<AffiliatedList>() {
                            }.getType()));
                        }
                    }

                    @Override
                    public void onFailure(Call<AffiliatedList> call, Throwable t) {
                        // A network failure replaces any value shown from the cache with null.
                        affiliatedList.postValue(null);
                    }
                });
    }

    /**
     * Returns true when a stored JSON string was found, parsed and pushed into the LiveData. An
     * empty string means nothing is stored.
     */
    private boolean getCached() {
        String strData = SharedPreference.loadPreference("_data_AffiliatedList", "");
        if (!strData.equals("")) {
            AffiliatedList model = new Gson().fromJson(strData, new TypeToken<AffiliatedList>() {
            }.getType());
            affiliatedList.setValue(model);
            return true;
        } else {
            return false;
        }
    }


    public MutableLiveData<AffiliatedList> affiliatedListData() {
        return affiliatedList;
    }


}
