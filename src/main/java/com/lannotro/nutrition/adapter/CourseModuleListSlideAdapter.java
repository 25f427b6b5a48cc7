/*
 * Lists the course modules of a ModuleList as foldable rows, each with a title, a dot, a fold icon
 * and the module's session titles in a list beneath. onCreateViewHolder inflates the row, and
 * onBindViewHolder fills it and always leaves it folded. A tap on the row toggles it. Opening a
 * row also calls requestModule and collapseOther on the activity, cast to CourseSlideActivity, and
 * any exception thrown inside the tap handler is caught and ignored.
 */
package com.lannotro.nutrition.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.activity.CourseSlideActivity;
import com.lannotro.nutrition.entity.modulelist.ModuleList;

import java.util.ArrayList;
import java.util.List;

public class CourseModuleListSlideAdapter extends RecyclerView.Adapter<CourseModuleListSlideAdapter.ViewHolder> {

    /**
     * getItemCount treats null as zero rows, but binding reads data.getData().getCourseModules()
     * with no null checks, so those must be present once rows exist.
     */
    private ModuleList data;
    private Context context;
    private Activity activity;

    public CourseModuleListSlideAdapter(Activity activity,Context context, ModuleList data) {
        this.data = data;
        this.context=context;
        this.activity=activity;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_module_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.dot.setBackgroundResource(R.drawable.button_circle_black);
        holder.txtTitle.setText(data.getData().getCourseModules().get(position).getTitle());
        holder.imgDetailsFold.setImageResource(R.drawable.module_details_open);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < data.getData().getCourseModules().get(position).getSessions().size(); ++i) {
            titles.add(data.getData().getCourseModules().get(position).getSessions().get(i).getTitle());
        }
        // The ArrayAdapter only builds views: it puts each session title into txtTitle of
        // item_course_module_child.
        ArrayAdapter<String> sessionAdapter = new ArrayAdapter<String>(context, R.layout.item_course_module_child, R.id.txtTitle, titles);
        // A recycled holder still has the session views of its previous module, so they are
        // removed first or the list would keep growing.
        holder.itemList.removeAllViews();
        for (int i = 0; i < data.getData().getCourseModules().get(position).getSessions().size(); ++i) {
            // A null convertView makes every call inflate a new child view.
            View view = sessionAdapter.getView(i,null,holder.itemList);
            holder.itemList.addView(view);
        }
        // Every bind leaves the row folded, which matches the open icon and black dot set above,
        // so a recycled holder never shows as open.
        holder.itemList.setVisibility(View.GONE);
        // Visibility of itemList is the fold state: GONE means folded, so a tap opens the row,
        // otherwise it folds it.
        holder.rootLayout.setOnClickListener((v) -> {
            try {
                if(holder.itemList.getVisibility()==View.GONE) {
                    holder.imgDetailsFold.setImageResource(R.drawable.module_details_close);
                    holder.dot.setBackgroundResource(R.drawable.button_circle_green);
                    holder.itemList.setVisibility(View.VISIBLE);
                    // The row is opened locally first, then the activity is asked to load this
                    // module and collapse the others, using the position captured at bind time.
                    Toast.makeText(context, R.string.msg_loading, Toast.LENGTH_SHORT).show();
                    ((CourseSlideActivity) activity).requestModule(position);
                    ((CourseSlideActivity) activity).collapseOther(position);
                }else{
                    holder.imgDetailsFold.setImageResource(R.drawable.module_details_open);
                    holder.dot.setBackgroundResource(R.drawable.button_circle_black);
                    holder.itemList.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
            }
        });
    }
    @Override
    public int getItemCount() {
        // Null data gives zero rows, so onBindViewHolder is never called.
        if(data==null) return 0;
        Log.d("RecyclerSize",String.valueOf(data.getData().getCourseModules().size()));
        return data.getData().getCourseModules().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout rootLayout;
        private TextView dot, txtTitle;
        private ImageView imgDetailsFold;
        private LinearLayout itemList;

        ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            dot = itemView.findViewById(R.id.dot);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            imgDetailsFold = itemView.findViewById(R.id.imgDetailsFold);
            itemList = itemView.findViewById(R.id.itemList);
        }
    }
}
