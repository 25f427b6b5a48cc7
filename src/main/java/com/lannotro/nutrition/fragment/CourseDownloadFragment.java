/*
 * Shows how long a course's downloads may take and how large they are, lists its modules, and lets
 * the user start downloading all of them through MainActivity. onActivityCreated wires the views,
 * then observes the module data for courseId. Each non-null emission fills the time and size
 * labels and checks MainActivity's per-index progress to decide whether every module is finished.
 * It then rebuilds the module adapter and shows or hides the download box. updateRecycler lets
 * outside code redraw the rows without refetching.
 */
package com.lannotro.nutrition.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.adapter.CourseModuleDownloadAdapter;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.Errors;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;

public class CourseDownloadFragment extends Fragment {

    /**
     * Read only once, in onActivityCreated, when the module query is made, so a caller must set it
     * before that step; otherwise course 0 is requested.
     */
    public int courseId = 0;
    TextView textTotalTime, textTotalSize;
    CardView downloadButton;
    LinearLayout downloadButtonBox;
    ViewModelCourse viewModelCourse;
    Context context;
    View mainView;
    CourseModuleDownloadAdapter courseModuleDownloadAdapter;
    RecyclerView courseDownloadRecycler;
    /**
     * It is not reset before each check, so when there is no download size or there are zero
     * modules, the previous value decides the box.
     */
    public boolean allComplete = false;

    /**
     * Set on the first tap and not cleared in this class, so later taps on the same instance do
     * nothing.
     */
    boolean buttonPressed = false;

    public static CourseDownloadFragment newInstance() {
        return new CourseDownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_download, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        mainView = getView();

        ((MainActivity)context).showLoading();

        downloadButton = mainView.findViewById(R.id.downloadButton);
        textTotalTime = mainView.findViewById(R.id.textTotalTime);
        textTotalSize = mainView.findViewById(R.id.textTotalSize);
        downloadButtonBox = mainView.findViewById(R.id.downloadButtonBox);

        courseDownloadRecycler = mainView.findViewById(R.id.courseDownloadRecycler);
        courseDownloadRecycler.setLayoutManager(new LinearLayoutManager(context));

        viewModelCourse = new ViewModelProvider(this).get(ViewModelCourse.class);

        // Observed with the view as owner, so the callback goes with this fragment's view.
        viewModelCourse.courseModule(courseId).observe(getViewLifecycleOwner(), courseModule -> {

            if(getActivity() == null){
                Errors.nullActivity();
                return;
            }

            if(courseModule == null)
                return;

            ((MainActivity)context).hideLoading();
            textTotalTime.setText("");
            textTotalSize.setText("");

            if(courseModule.getData() != null){

                if(courseModule.getData().getDownloadFileSize() != null){
                    // A non-numeric size makes parseFloat throw NumberFormatException.
                    float fileSize = Float.parseFloat(courseModule.getData().getDownloadFileSize());
                    String downloadSize = StaticFunctions.convertNumber(courseModule.getData().getDownloadFileSize(), "bn");
                    // The time is the size divided by 1.25 and truncated to an int: a size of "10"
                    // gives 8.0 and so "8", and "3" gives 2.4 and so "2". Both numbers go through
                    // StaticFunctions.convertNumber with "bn" before display.
                    String downloadTime = StaticFunctions.convertNumber(String.valueOf((int)(fileSize/1.25f)), "bn");

                    // The "%n" in each string resource is replaced as literal text, not used as a
                    // format specifier.
                    textTotalTime.setText(getText(R.string.txt_downlaod_time).toString().replace("%n", downloadTime));
                    textTotalSize.setText(getText(R.string.txt_downlaod_total_size).toString().replace("%n", downloadSize));

                    int totalModule = courseModule.getData().getCourseModules().size();

                    // The loop stops at the first index whose progress is below 100, with
                    // allComplete false. Only when every index reaches 100 does it end true.
                    // Progress is looked up by position i, so it relies on MainActivity ordering
                    // progress the same way as getCourseModules.
                    for (int i = 0; i < totalModule; i++){
                        if(
                                ((MainActivity)getActivity()).getDownloadProgress(i) < 100
                        ){
                            allComplete = false;
                            break;
                        }
                        allComplete = true;
                    }
                }

            }

            courseModuleDownloadAdapter = new CourseModuleDownloadAdapter(getActivity(), context, courseModule);
            courseDownloadRecycler.setAdapter(courseModuleDownloadAdapter);
            courseModuleDownloadAdapter.notifyDataSetChanged();

            if(!allComplete)
                downloadButtonBox.setVisibility(View.VISIBLE);
            else
                downloadButtonBox.setVisibility(View.GONE);

            // The listener is set again on each emission, but the buttonPressed guard still holds
            // across them.
            downloadButton.setOnClickListener(view -> {
                if(!buttonPressed){
                    buttonPressed = true;
                    AudioPlayer.playSound(view,R.raw.button_click_yes);
                    ((MainActivity)getActivity()).startDownloadAll();
                }
            });
        });
    }

    /**
     * Does nothing before the first emission, because the adapter is created only in the observer.
     */
    public void updateRecycler(){
        if(courseModuleDownloadAdapter != null){
            courseModuleDownloadAdapter.notifyDataSetChanged();
        }
    }

}
