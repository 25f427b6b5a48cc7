/*
 * Supplies the lookup lists for affiliation, designation and division, plus the app version, each
 * through its own repository created in the constructor. Every item follows the same two-step
 * pattern: a void get method starts the fetch, and a matching observer method returns the LiveData
 * that carries the result. A screen therefore needs both calls to see any data.
 */
package com.lannotro.nutrition.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lannotro.nutrition.entity.affiliatedlist.AffiliatedList;
import com.lannotro.nutrition.entity.appversion.AppVersion;
import com.lannotro.nutrition.entity.designationlist.DesignationList;
import com.lannotro.nutrition.entity.divisionlist.DivisionList;
import com.lannotro.nutrition.repository.AffiliatedListRepository;
import com.lannotro.nutrition.repository.AppVersionRepository;
import com.lannotro.nutrition.repository.DesignationListRepository;
import com.lannotro.nutrition.repository.DivisionListRepository;

public class ViewModelMisc extends AndroidViewModel {

    private final AffiliatedListRepository affiliatedListRepository;
    private final DesignationListRepository designationListRepository;
    private final DivisionListRepository divisionListRepository;

    private final AppVersionRepository appVersionRepository;

    public ViewModelMisc(@NonNull Application application) {
        super(application);
        affiliatedListRepository = new AffiliatedListRepository();
        designationListRepository = new DesignationListRepository();
        divisionListRepository = new DivisionListRepository();
        appVersionRepository = new AppVersionRepository();
    }

    /**
     * Each get method returns nothing; its result reaches the UI only through the observer of the
     * same repository, such as affiliatedListObserver for this one.
     */
    public void getAffiliatedList() {
        affiliatedListRepository.getAffiliatedList();
    }

    public void getDesignationList() {
        designationListRepository.getDesignationList();
    }

    public void getDivisionList() {
        divisionListRepository.getDivisionList();
    }

    public void getAppVersion() {
        appVersionRepository.getAppVersion();
    }

    /**
     * Handed straight from the repository with no wrapping, so the LiveData seen here is the
     * repository's own object.
     */
    public MutableLiveData<AffiliatedList> affiliatedListObserver() {
        return affiliatedListRepository.affiliatedListData();
    }

    public MutableLiveData<DesignationList> designationListObserver() {
        return designationListRepository.designationListData();
    }

    public MutableLiveData<DivisionList> divisionListObserver() {
        return divisionListRepository.divisionListData();
    }

    public MutableLiveData<AppVersion> appVersionObserver() {
        return appVersionRepository.appVersionData();
    }
}
