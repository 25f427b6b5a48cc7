/*
 * Loads the division list into a shared LiveData, looking at local data first. If JSON is
 * available locally, either stored earlier or seeded from the bundled getdivision.json asset, it
 * is published and no request is sent. getDivisionList calls the server only when both sources are
 * empty, and it stores a non-null reply under the same key so later calls stop at the cache. On a
 * cache hit the value is set synchronously, before getDivisionList returns.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.entity.divisionlist.DivisionList;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DivisionListRepository extends ViewModel {

    private static DivisionListRepository divisionListRepository;
    private static ApiInterface myInterface;

    private final MutableLiveData<DivisionList> divisionList = new MutableLiveData<>();

    public DivisionListRepository() {

        myInterface = RetrofitService.getInterface();
    }

    public static DivisionListRepository getInstance() {

        if (divisionListRepository == null) {

            divisionListRepository = new DivisionListRepository();
        }

        return divisionListRepository;
    }

    public void getDivisionList() {

        // Once any list is stored, this return skips the server on every call, so changes on the
        // server reach the app only after the stored key is cleared.
        if(getCached())
            return;

        myInterface.getDivisionList().enqueue(new Callback<DivisionList>() {
            @Override
            public void onResponse(Call<DivisionList> call, Response<DivisionList> response) {

                // This path runs only when the cache was empty, so a null body leaves nothing
                // stored and the next call tries the asset and the server again.
                divisionList.setValue(response.body());

                if (response.body() != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(response.body(), new TypeToken<DivisionList>() {
                    }.getType());
                    SharedPreference.savePreference("_data_DivisionList", json);
                }
            }

            @Override
            public void onFailure(Call<DivisionList> call, Throwable t) {

                // A network failure publishes null.
                divisionList.postValue(null);
            }
        });
    }

    /**
     * Returns true only when a non-empty string ends up stored and has been parsed into the
     * LiveData.
     */
    private boolean getCached() {

        // seed the cache from the bundled asset when nothing is stored yet
        if(SharedPreference.loadPreference("_data_DivisionList", "").equals("")){

            // Any exception while reading the asset is swallowed, which leaves the key empty so
            // the method falls through to return false.
            try{
                String json = StaticFunctions.readAssetFile(StaticFunctions.context,"getdivision.json");
                if(!json.equals(""))

                    SharedPreference.savePreference("_data_DivisionList", json);
            }catch (Exception e){
            }
        }

        // This check is separate rather than an else, because the seeding step above may have just
        // filled the key.
        if(!SharedPreference.loadPreference("_data_DivisionList", "").equals("")){
            Gson gson = new Gson();
            DivisionList data = gson.fromJson(SharedPreference.loadPreference("_data_DivisionList", ""), new TypeToken<DivisionList>() {
            }.getType());
            divisionList.setValue(data);
            return true;
        }

        return false;
    }

    public MutableLiveData<DivisionList> divisionListData() {

        return divisionList;
    }

}
