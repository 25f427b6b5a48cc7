/*
 * Lists the modules of a ModuleList with their title, size, estimated download time and download
 * state, which comes from the hosting MainActivity. Each bind asks
 * MainActivity.getDownloadProgress for the row's percent and shows one of three states: at 0 the
 * download icon, from 1 to 99 the progress bar, and at 100 the done icon. Tapping the icon at 0
 * calls MainActivity.startDownload for that row when a connection exists. Otherwise it shows a
 * no-internet dialog whose yes repeats the tap. The activity passed in must be a MainActivity.
 */
package com.lannotro.nutrition.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.lannotro.nutrition.R;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.commons.dialog.CustomDialogInterface;
import com.lannotro.nutrition.entity.modulelist.CourseModule;
import com.lannotro.nutrition.entity.modulelist.ModuleList;

public class CourseModuleDownloadAdapter extends RecyclerView.Adapter<CourseModuleDownloadAdapter.ViewHolder> {

    private Activity activity;
    private Context context;
    private ModuleList data;

    public CourseModuleDownloadAdapter(Activity activity, Context context, ModuleList data) {

        this.activity = activity;
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_module_download, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each missing level of the data chain leaves the bar at 0 and skips the rest of the bind.
        if(data==null) {
            holder.progressBar.setProgress(0);
            return;
        }

        if(data.getData()==null) {
            holder.progressBar.setProgress(0);
            return;
        }

        if(data.getData().getCourseModules()==null) {
            holder.progressBar.setProgress(0);
            return;
        }

        if(data.getData().getCourseModules().get(position)==null) {
            holder.progressBar.setProgress(0);
            return;
        }

        CourseModule module = data.getData().getCourseModules().get(position);

        String size = module.getDownloadFileSize();
        // The size must be a number once " MB" is removed, or parseFloat throws. The seconds are
        // the size divided by 1.25 and truncated: "3 MB" gives 2.4, so 2, and "0.5 MB" gives 0.4,
        // so 0, which is raised to 1.
        size = size.replace(" MB", "");
        //estimated download time, at least 1
        int downloadSeconds = (int)(Float.parseFloat(size) / 1.25f);
        if (downloadSeconds == 0) downloadSeconds = 1;

        String downloadTime = StaticFunctions.convertNumber(String.valueOf(downloadSeconds), "bn");

        holder.txtTitle.setText(module.getTitle());


        String txt = context.getText(R.string.txt_downlaod_size).toString().replace("%n", StaticFunctions.convertNumber(size, "bn"));
        holder.txtSize.setText(txt);

        // This text uses the plain number of seconds. The branch below 100 replaces it with the
        // converted downloadTime, and complete rows hide it.
        txt = context.getText(R.string.txt_downlaod_time).toString().replace("%n", String.valueOf(downloadSeconds));
        holder.txtTime.setText(txt);

        // Progress is read from the activity at bind time; this adapter keeps no progress of its
        // own.
        int progress = ((MainActivity)activity).getDownloadProgress(position);
        // The bar and its text are set whenever this row's progress differs from what the holder
        // shows, so a recycled holder never keeps another row's value.
        if(progress != holder.progressBar.getProgress()) {
            holder.progressBar.setProgress(progress);
            holder.progressBar.setProgressText(StaticFunctions.convertNumber(String.valueOf(progress), "bn").concat("%"));
        }

        if(progress < 100){

            holder.imgDownload.setImageResource(R.drawable.icon_download);
            holder.txtTime.setVisibility(View.VISIBLE);
            // At 0 the icon takes the bar's place. From 1 to 99 the icon turns INVISIBLE rather
            // than GONE, so it keeps its space in the layout.
            if(progress == 0){
                holder.progressBar.setVisibility(View.GONE);
                holder.imgDownload.setVisibility(View.VISIBLE);
            }else{
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.imgDownload.setVisibility(View.INVISIBLE);
            }

            // The text colour switches at 16 percent: black below it, white from 16 up.
            if(progress < 16){
                holder.progressBar.setTextProgressColor(Color.BLACK);
            }else {
                holder.progressBar.setTextProgressColor(Color.WHITE);
            }

            txt = context.getText(R.string.txt_downlaod_time).toString().replace("%n", downloadTime);
            holder.txtTime.setText(txt);
        }else{
            // Complete rows swap in the done icon and hide the time and the bar. The branch above
            // restores the download icon and the time if the holder is reused.
            holder.imgDownload.setImageResource(R.drawable.btn_complete_circle);
            holder.imgDownload.setVisibility(View.VISIBLE);
            holder.txtTime.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        // The listener captures progress from this bind, so a tap acts only if the row was at 0
        // when last bound. Hiding the icon right after startDownload stops it taking further taps.
        holder.imgDownload.setOnClickListener(view -> {
            if(progress == 0){

                if(StaticFunctions.isConnectedToInternet(context)) {
                    AudioPlayer.playSound(holder.imgDownload, R.raw.button_click_yes);
                    ((MainActivity) activity).startDownload(position);
                    holder.imgDownload.setVisibility(View.INVISIBLE);
                }else {
                    StaticFunctions.showNoInternetDialog(context, new CustomDialogInterface() {
                        @Override
                        public void yes() {
                            // performClick runs this same listener again, so the connection check
                            // is repeated and the dialog comes back if still offline.
                            if (holder.imgDownload != null) {
                                holder.imgDownload.performClick();
                            }
                        }

                        @Override
                        public void no() {
                        }
                    });
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Unlike onBindViewHolder, this reads the chain without null checks. The data, its data
        // and its module list must all be non-null whenever the size is requested.
        Log.d("RecyclerSize", String.valueOf(data.getData().getCourseModules().size()));
        return data.getData().getCourseModules().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView txtTitle;
        private TextView txtTime;
        private TextView txtSize;

        ImageView imgDownload;

        private TextRoundCornerProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtSize = itemView.findViewById(R.id.txtSize);

            imgDownload = itemView.findViewById(R.id.imgDownload);
            progressBar = itemView.findViewById(R.id.progressBar);
        }

    }
}
