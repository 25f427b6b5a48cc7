/*
 * Shows the course review questions and submits the chosen answers. onActivityCreated observes the
 * questions into a CourseReviewAdapter, whose answerArray collects one answer per question. The
 * send handler requires every answer to be non-zero, then saves the answers as Gson JSON in
 * SharedPreference together with a pending flag. Online, it posts them, and on a non-null response
 * it clears the flag and opens the certificate. Offline, it tells the user and returns to the
 * course list.
 */
package com.lannotro.nutrition.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.R;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.adapter.CourseListAdapter;
import com.lannotro.nutrition.adapter.CourseReviewAdapter;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.Errors;
import com.lannotro.nutrition.commons.Nonce;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.entity.reviewquestion.ReviewAnswer;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class CourseReviewFragment extends Fragment implements CourseListAdapter.ClickListener{

    Context context;
    View mainView;
    ViewModelCourse viewModelCourse;
    CourseReviewAdapter courseReviewAdapter;
    RecyclerView reviewQuestionRecycler;
    CardView sendButton;

    /**
     * Cleared only when an answer is missing or the post comes back null. After a successful or
     * offline submission it stays true, so this instance sends nothing more.
     */
    boolean buttonPressed = false;

    public static CourseReviewFragment newInstance() {
        return new CourseReviewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_review_questions, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        mainView = getView();

        sendButton = mainView.findViewById(R.id.sendButton);

        reviewQuestionRecycler = mainView.findViewById(R.id.reviewQuestionRecycler);
        reviewQuestionRecycler.setLayoutManager(new LinearLayoutManager(context));

        viewModelCourse = new ViewModelProvider(this).get(ViewModelCourse.class);

        // No loading indicator is shown or hidden around this fetch.
        viewModelCourse.getReviewQuestions().observe(getViewLifecycleOwner(), reviewQuestions -> {

            if(getActivity() == null){
                Errors.nullActivity();
                return;
            }

            if(reviewQuestions == null)
                return;

            courseReviewAdapter = new CourseReviewAdapter(context, reviewQuestions);
            reviewQuestionRecycler.setAdapter(courseReviewAdapter);
            courseReviewAdapter.notifyDataSetChanged();
        });

        // Nonce gates the tap first, so the sound and the checks below run only for taps it
        // accepts.
        sendButton.setOnClickListener(view->{
            if(!Nonce.isClickable())
                return;

            Nonce.doClick();
            AudioPlayer.playSound(view,R.raw.button_click_yes);

            // Nothing is sent while the questions have not loaded or no answers exist yet.
            if(courseReviewAdapter == null)
                return;
            if(courseReviewAdapter.answerArray == null)
                return;

            if(courseReviewAdapter.answerArray.size() == 0)
                return;

            if(!buttonPressed){
                buttonPressed = true;
                // Converted before the zero check, but the array is used only once every answer
                // has passed that check.
                int[] answerArray = convertIntegers(courseReviewAdapter.answerArray);

                // an answer of 0 means the question was left unanswered
                for (int i = 0; i < courseReviewAdapter.answerArray.size(); i++) {
                    // For example, answers [3, 0, 2] stop at index 1, show the dialog and release
                    // buttonPressed so the user can send again.
                    if(courseReviewAdapter.answerArray.get(i) == 0){
                        StaticFunctions.showSimpleDialog(context, R.string.msg_ok, R.string.msg_answer_all_question, null);
                        buttonPressed = false;
                        return;
                    }
                }

                ReviewAnswer reviewAnswer = new ReviewAnswer(answerArray);
                Gson gson = new Gson();
                String userAnswer = gson.toJson(reviewAnswer, new TypeToken<ReviewAnswer>(){}.getType());
                // The flag and JSON are stored before any network attempt, so both the offline
                // branch and a failed post leave the answers saved. Only a non-null response
                // clears the flag.
                SharedPreference.savePreference("_pendingReviewSubmission", true);
                SharedPreference.savePreference("_courseReviewDataLocal", userAnswer);

                if(StaticFunctions.isConnectedToInternet()){
                    // The repository returns one shared LiveData for every post, so an observer of an
                    // earlier, failed tap is dropped before this one is added.
                    MutableLiveData<ResponseBody> reviewAnswerLiveData = viewModelCourse.postReviewAnswer(reviewAnswer);
                    reviewAnswerLiveData.removeObservers(getViewLifecycleOwner());
                    // Registered with the view lifecycle, so a response that arrives after the
                    // view is destroyed is not delivered here.
                    reviewAnswerLiveData.observe(getViewLifecycleOwner(), reviewAnswerResponse->{

                        if(getActivity() == null){
                            Errors.nullActivity();
                            return;
                        }

                        // A null response means the post failed: the answers stay pending for the
                        // sync and the user stays here to send them again.
                        if(reviewAnswerResponse == null){
                            buttonPressed = false;
                            return;
                        }

                        StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "সার্টিফিকেটটি পেতে ডাউনলোড বাটনে ক্লিক করুন।", null);
                        ((MainActivity)getActivity()).openCertificate();

                        // Only the pending flag is cleared; the stored JSON under
                        // _courseReviewDataLocal is left in place.
                        SharedPreference.savePreference("_pendingReviewSubmission", false);
                    });
                }
                else {
                    // Checked here as well, because this branch calls MainActivity directly rather
                    // than from inside an observer.
                    if(getActivity() == null){
                        Errors.nullActivity();
                        return;
                    }

                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "সার্টিফিকেটটি পেতে ইন্টারনেট কানেকশনটি একটিভেট করে সার্টিফিকেট বাটনে ক্লিক করুন।", null);
                    ((MainActivity)getActivity()).openCourseList();
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, View v) {

    }

    // simple function to convert integer arraylist to integer array
    public static int[] convertIntegers(ArrayList<Integer> integers)
    {
        // A null element in the list throws NullPointerException when unboxed.
        int[] ret = new int[integers.size()];
        for (int i=0; i < ret.length; i++)
        {
            ret[i] = integers.get(i);
        }
        return ret;
    }
}
