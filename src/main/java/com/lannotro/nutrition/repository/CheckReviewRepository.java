/*
 * Asks the server for the review check and delivers the result through one LiveData that every
 * call shares. checkReview enqueues the request and returns that LiveData at once, before any
 * answer arrives. Until the callback runs, observers still see the previous value. The response
 * body, null on HTTP errors, or null on failure, then replaces it.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannotro.nutrition.entity.checkreview.CheckReview;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckReviewRepository extends ViewModel {

    private static CheckReviewRepository checkReviewRepository;
    private static ApiInterface myInterface;
    private final MutableLiveData<CheckReview> CheckReviewData = new MutableLiveData<>();

    public CheckReviewRepository() {
        myInterface = RetrofitService.getInterface();
    }

    public static CheckReviewRepository getInstance() {
        if (checkReviewRepository == null) {
            checkReviewRepository = new CheckReviewRepository();
        }
        return checkReviewRepository;
    }

    public MutableLiveData<CheckReview> checkReview() {
        myInterface.getCheckReview().enqueue(
                new Callback<CheckReview>() {
                    @Override
                    public void onResponse(Call<CheckReview> call, Response<CheckReview> response) {
                        // Retrofit on Android calls back on the main thread, which setValue
                        // requires.
                        CheckReviewData.setValue(response.body());
                    }

                    @Override
                    public void onFailure(Call<CheckReview> call, Throwable t) {
                        CheckReviewData.postValue(null);
                    }
                });
        // Returned before the request completes, so the caller must observe it rather than read
        // getValue immediately.
        return CheckReviewData;
    }
}
