/*
 * Supplies the review questions, using local data first, and posts the user's answers.
 * getReviewQuestion returns the shared LiveData at once if it already holds questions or if they
 * can be loaded from SharedPreference or seeded from the bundled review-question.json asset.
 * Otherwise it fetches the questions from the server and stores a non-null reply as JSON.
 * postReviewAnswer sends one answer and returns a separate LiveData that receives the raw response
 * body.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.entity.reviewquestion.ReviewAnswer;
import com.lannotro.nutrition.entity.reviewquestion.ReviewQuestions;
import com.lannotro.nutrition.retrofit.ApiInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewQuestionRepository extends ViewModel {

    private static ReviewQuestionRepository reviewQuestionRepository;
    private static ApiInterface myInterface;

    /**
     * Every path of getReviewQuestion returns this same object, so observers attach to one
     * instance.
     */
    private final MutableLiveData<ReviewQuestions> reviewQuestion = new MutableLiveData<>();
    private final MutableLiveData<ResponseBody> reviewAnswer = new MutableLiveData<>();

    public ReviewQuestionRepository() {

        myInterface = RetrofitService.getInterface();
    }

    public static ReviewQuestionRepository getInstance() {

        if (reviewQuestionRepository == null) {

            reviewQuestionRepository = new ReviewQuestionRepository();
        }
        return reviewQuestionRepository;
    }

    /**
     * Returns before any network result arrives, so callers observe the returned LiveData for the
     * later value.
     */
    public MutableLiveData<ReviewQuestions> getReviewQuestion() {

        StaticFunctions.isConnectedToInternet();

       // getCached fills the LiveData as a side effect, so the second call returns at its first
       // check.
       if(getCached().getValue()!=null)
            return getCached();

        myInterface.getReviewQuestions().enqueue(new Callback<ReviewQuestions>() {
            @Override
            public void onResponse(Call<ReviewQuestions> call, Response<ReviewQuestions> response) {

                // This runs only when no cache existed, so a null body leaves the LiveData null
                // and nothing stored.
                reviewQuestion.setValue(response.body());

                if (response.body() != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(response.body(), new TypeToken<ReviewQuestions>() {
                    }.getType());
                    SharedPreference.savePreference("_data_ReviewQuestion", json);
                }
            }

            @Override
            public void onFailure(Call<ReviewQuestions> call, Throwable t) {

                reviewQuestion.postValue(null);
            }
        });

        return reviewQuestion;
    }

    /**
     * Each call sends a new post but returns the same reviewAnswer LiveData, so a later answer's
     * response replaces an earlier one.
     */
    public MutableLiveData<ResponseBody> postReviewAnswer(ReviewAnswer answer) {
        myInterface.postReviewAnswer(answer).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Null on an error status; otherwise the observer must read the body, and can do
                // so only once.
                reviewAnswer.setValue(response.body());

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                reviewAnswer.setValue(null);
            }
        });
        return reviewAnswer;

    }

    /**
     * Looks in memory, then in SharedPreference, then in the asset, and stops at the first that
     * yields data. It returns the LiveData whether or not it was filled.
     */
    private MutableLiveData<ReviewQuestions> getCached() {

        if(reviewQuestion.getValue()!=null)
            return reviewQuestion;

        // seed the cache from the bundled asset when nothing is stored yet
        if(SharedPreference.loadPreference("_data_ReviewQuestion", "").equals("")){

            // Errors while reading the asset are ignored, which leaves the key empty and the
            // LiveData null.
            try{
                String json = StaticFunctions.readAssetFile(StaticFunctions.context,"review-question.json");
                if(!json.equals(""))
                    SharedPreference.savePreference("_data_ReviewQuestion", json);
            }catch (Exception e){
            }
        }

        // Checked again because the seeding step may have just stored the asset text.
        if(!SharedPreference.loadPreference("_data_ReviewQuestion", "").equals("")) {
            Gson gson = new Gson();
            ReviewQuestions data = gson.fromJson(SharedPreference.loadPreference("_data_ReviewQuestion", ""), new TypeToken<ReviewQuestions>() {
            }.getType());
            reviewQuestion.setValue(data);
        }

        return reviewQuestion;
    }
}
