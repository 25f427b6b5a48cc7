/*
 * Shows review questions, each with one radio button per answer, and records each choice in the
 * public answerArray. The host reads that list after the user answers. Entry i belongs to question
 * position i and holds the 1-based answer number, or 0 if no answer has been chosen. Choices
 * survive recycling because every bind rebuilds the buttons from answerArray.
 */
package com.lannotro.nutrition.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.entity.reviewquestion.ReviewQuestions;

import java.util.ArrayList;

public class CourseReviewAdapter extends RecyclerView.Adapter<CourseReviewAdapter.ViewHolder> {
    private ReviewQuestions data;
    private Context context;
    /**
     * Index is the question position and the value is 0 or the chosen 1-based answer; with three
     * questions where only the second got its first answer, it holds [0, 1, 0].
     */
    public ArrayList<Integer> answerArray = new ArrayList<>();

    public CourseReviewAdapter(Context context,ReviewQuestions data) {
        this.data = data;
        this.context=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_review_questions, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A first binding adds the question unanswered; binding again keeps its choice. Appending
        // assumes positions bind in order; binding position 3 first would store it at index 0.
        if(answerArray.size()<=position){
            answerArray.add(0);
        }
        holder.txtQuestion.setText(data.getData().get(position).getTitle());

        // The buttons of the question a recycled holder showed before are removed before this
        // question's buttons are built.
        holder.questionGroup.removeAllViews();
        for (int i =0;i<data.getData().get(position).getAnswers().size();i++) {
            // answers are stored 1-based; 0 means unanswered
            final int answerNumber=i+1;
            RadioButton radioButton = new RadioButton(context);
            radioButton.setText(data.getData().get(position).getAnswers().get(i).getName());
            radioButton.setOnClickListener(v -> {
                    // A click on a question whose entry is missing is ignored instead of throwing
                    // from set.
                    if (position < answerArray.size()) {
                        answerArray.set(position, answerNumber);
                    } });
            holder.questionGroup.addView(radioButton);
            // The stored choice is restored: a stored 2 checks only the button with answerNumber
            // 2.
            radioButton.setChecked(answerArray.get(position) == answerNumber);
        }
    }

    @Override
    public int getItemCount() {
        // Null data means no rows, and answerArray stays empty.
        if(data==null) return 0;
        Log.d("RecyclerSize",String.valueOf(data.getData().size()));
        return data.getData().size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtQuestion;
        private RadioGroup questionGroup;

        ViewHolder(View itemView) {
            super(itemView);
            txtQuestion = itemView.findViewById(R.id.txtQuestion);
            questionGroup = itemView.findViewById(R.id.questionGroup);

        }

    }
}
