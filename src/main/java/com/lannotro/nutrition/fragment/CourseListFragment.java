/*
 * Lists the available courses and opens a course's details when a row is tapped. onActivityCreated
 * shows the loading indicator and observes the course list from a fragment-scoped ViewModelCourse.
 * Each non-null emission hides the loading indicator and replaces the adapter, registering this
 * fragment as its click listener. onItemClick turns the tapped position into a course id through
 * the current adapter and passes it to MainActivity.
 */
package com.lannotro.nutrition.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.adapter.CourseListAdapter;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.Errors;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;

public class CourseListFragment extends Fragment implements CourseListAdapter.ClickListener{

    Context context;
    View mainView;
    ViewModelCourse viewModelCourse;
    CourseListAdapter courseListAdapter;
    RecyclerView courseListRecycler;

    public static CourseListFragment newInstance() {
        return new CourseListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        mainView = getView();

        ((MainActivity)context).showLoading();

        courseListRecycler = mainView.findViewById(R.id.courseListRecycler);
        courseListRecycler.setLayoutManager(new LinearLayoutManager(context));

        viewModelCourse = new ViewModelProvider(this).get(ViewModelCourse.class);

        // Owner is the view lifecycle, so the observer goes with the view it fills.
        viewModelCourse.courseList().observe(getViewLifecycleOwner(), courseList -> {

            if(getActivity() == null){
                Errors.nullActivity();
                return;
            }

            // A null emission leaves the loading indicator showing and the previous adapter in
            // place.
            if(courseList == null)
                return;

            ((MainActivity)context).hideLoading();

            // Each emission gets a fresh adapter, and the listener has to be set again on it, or
            // taps would no longer reach onItemClick.
            courseListAdapter = new CourseListAdapter(context, courseList);
            courseListAdapter.setOnItemClickListener(this);
            courseListRecycler.setAdapter(courseListAdapter);
            courseListAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onItemClick(int position, View v) {

        AudioPlayer.playSound(v,R.raw.button_click_yes);
        // Uses whichever adapter the latest emission created, so the position maps to the list now
        // on screen.
        int courseId = courseListAdapter.getCourseId(position);
        ((MainActivity)getActivity()).openCourseDetails(courseId);
    }
}
