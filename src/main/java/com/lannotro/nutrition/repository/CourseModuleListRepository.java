/*
 * Keeps one LiveData of modules per course id in a map and fills each one from memory, local
 * storage, or the server, in that order. getCached creates the map entry on demand and returns it
 * at once if it already holds data. Otherwise it loads the "_data_ModuleList_" plus id preference,
 * which for course 7 is first seeded from the bundled "get-course-module.json" when empty.
 * getModuleList uses the network only when that still leaves the entry empty. It writes a non-null
 * response into the same map entry and saves it.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.entity.modulelist.ModuleList;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton. Each course has its own LiveData holding its modules.
 */
public class CourseModuleListRepository extends ViewModel {
    private static CourseModuleListRepository moduleListRepository;
    private static ApiInterface myInterface;
    /**
     * Keyed by course id. Entries are created by getCached and never removed.
     */
    private final Map<Integer, MutableLiveData<ModuleList>> moduleLists = new HashMap<>();

    public CourseModuleListRepository() {
        myInterface = RetrofitService.getInterface();
    }

    public static CourseModuleListRepository getInstance() {
        if (moduleListRepository == null) {
            moduleListRepository = new CourseModuleListRepository();
        }
        return moduleListRepository;
    }

    /**
     * Calls getCached twice when data exists; the second call returns at once because the entry is
     * already populated.
     */
    public MutableLiveData<ModuleList> getModuleList(int course_id) {
        // return cached data if available
        if (getCached(course_id).getValue() != null) {
            return getCached(course_id);
        }
        // Never null here, because the getCached call above inserted the entry for this id.
        MutableLiveData<ModuleList> moduleList = moduleLists.get(course_id);

        myInterface.getCourseModule(course_id).enqueue(
                new Callback<ModuleList>() {
                    @Override
                    public void onResponse(Call<ModuleList> call, Response<ModuleList> response) {
                        // Writes into the shared map entry. A null body, from a non-2xx response,
                        // leaves it empty, so the next call requests again.
                        moduleList.setValue(response.body());
                        if (response.body() != null) {
                            SharedPreference.savePreference("_data_ModuleList_" + course_id, new Gson().toJson(response.body(), new TypeToken<ModuleList>() {
                            }.getType()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ModuleList> call, Throwable t) {
                        moduleList.postValue(null);
                    }
                });
        // Returned before the response arrives. For example, id 5 with nothing stored comes back
        // empty and is filled when the callback saves "_data_ModuleList_5".
        return moduleList;
    }

    public MutableLiveData<ModuleList> getCached(int course_id) {
        // Ensures every requested id has its own LiveData that can be observed even before data
        // exists.
        if (!moduleLists.containsKey(course_id)) moduleLists.put(course_id, new MutableLiveData<>());
        MutableLiveData<ModuleList> moduleList = moduleLists.get(course_id);
        // return if moduleList is populated in ViewModel
        if (moduleList.getValue() != null) {
            return moduleList;
        }

        String strData = SharedPreference.loadPreference("_data_ModuleList_" + course_id, "");

        // Populate moduleList from local asset file
        if (course_id == 7 && strData.equals("")) {
            try {
                // Exceptions from reading the asset are swallowed; the preference then stays empty
                // and getModuleList goes to the network.
                strData = StaticFunctions.readAssetFile(StaticFunctions.context, "get-course-module.json");
                if (!strData.equals(""))
                    SharedPreference.savePreference("_data_ModuleList_" + course_id, strData);
            } catch (Exception e) {

            }
        }

        strData = SharedPreference.loadPreference("_data_ModuleList_" + course_id, "");

        // Populate moduleList from cached data
        if (!strData.equals("")) {
            ModuleList model = new Gson().fromJson(strData, new TypeToken<ModuleList>() {
            }.getType());
            // Only set when stored JSON exists; otherwise the entry keeps its null value.
            moduleList.setValue(model);
        }
        return moduleList;
    }
}
