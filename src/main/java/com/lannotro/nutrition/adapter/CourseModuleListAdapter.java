/*
 * Shows each module of a ModuleList as an item_course_module_duration row with its title and its
 * minute value followed by a fixed suffix. The count is 0 for a null ModuleList; otherwise
 * data.getData().getCourseModules() must be non-null.
 */
package com.lannotro.nutrition.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.entity.modulelist.CourseModule;
import com.lannotro.nutrition.entity.modulelist.ModuleList;

public class CourseModuleListAdapter extends RecyclerView.Adapter<CourseModuleListAdapter.ViewHolder> {

    private ModuleList data;
    private Context context;

    public CourseModuleListAdapter(Context context, ModuleList data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_module_duration, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // There are no null checks here. getItemCount already returns 0 when data is null, so a
        // bind only happens once a list is present.
        CourseModule module = data.getData().getCourseModules().get(position);
        holder.txtTitle.setText(module.getTitle());
        // getMinute must be non-null, since concat is called on it. The suffix is appended as it
        // stands, with no number conversion.
        holder.txtDuration.setText(module.getMinute().concat(" : ০০ মিনিট"));
    }

    @Override
    public int getItemCount() {
        if (data == null) return 0;
        Log.d("RecyclerSize", String.valueOf(data.getData().getCourseModules().size()));
        return data.getData().getCourseModules().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView txtTitle;
        private TextView txtDuration;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDuration = itemView.findViewById(R.id.txtDuration);
        }
    }
}
