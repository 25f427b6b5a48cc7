/*
 * Shows each CourseModule's title and, when it has progress, its last date and a round-corner bar.
 * The bar's fill comes from getPercentInt and its label from getCompletePercent plus "%". The list
 * is kept as passed, and any changes to it appear only after the adapter is notified.
 */
package com.lannotro.nutrition.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.lannotro.nutrition.R;
import com.lannotro.nutrition.entity.mycourse.CourseModule;

import java.util.List;

public class CourseModuleProgressAdapter extends RecyclerView.Adapter<CourseModuleProgressAdapter.ViewHolder> {

    private List<CourseModule> data;

    public CourseModuleProgressAdapter(List<CourseModule> data) {

        this.data = data;

    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_module_progress, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTitle.setText(data.get(position).getTitle());
        // Without progress the bar, the date and the progress text are cleared, so a recycled
        // holder shows nothing of the module it showed before.
        if (data.get(position).getModuleProgress()!=null){
            holder.txtLastDate.setText(data.get(position).getModuleProgress().getLastDate());
            // The fill uses the integer percent, and the label uses the string form, so "45" is
            // shown as "45%".
            holder.progressBar.setProgress(data.get(position).getModuleProgress().getPercentInt());
            holder.progressBar.setProgressText(data.get(position).getModuleProgress().getCompletePercent().concat("%"));
        }else{
            holder.txtLastDate.setText("");
            holder.progressBar.setProgress(0);
            holder.progressBar.setProgressText("");
        }
    }

    @Override
    public int getItemCount() {
        // No null check here, so the list given to the constructor must not be null.
        Log.d("RecyclerSize",String.valueOf(data.size()));
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle,txtLastDate;
        private TextRoundCornerProgressBar progressBar;


        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtLastDate = itemView.findViewById(R.id.txtLastDate);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
