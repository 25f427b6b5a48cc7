/*
 * Binds a CourseList into a RecyclerView of item_course cards, each showing the course name, an
 * image and a module count line. Clicks on a card or on its start button go through the ViewHolder
 * to the one ClickListener set by setOnItemClickListener. That listener receives the adapter
 * position and the clicked view, and getCourseId turns the position back into the course id. A
 * null course list or null data gives zero items and id 0.
 */
package com.lannotro.nutrition.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lannotro.nutrition.R;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.entity.courselist.CourseList;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Held by this adapter only, so it goes with the adapter and its screen.
     */
    private ClickListener clickListener;

    private CourseList courseList;

    private Context context;

    /**
     * The CourseList is stored as given and read again on every bind and count.
     */
    public CourseListAdapter(Context context, CourseList courseList) {
        this.courseList = courseList;

        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // getItemCount already returns 0 for a null list, so this guard only matters if a bind is
        // requested anyway.
        if(courseList == null) return;

        holder.courseTitle.setText(courseList.getData().get(position).getName());

        courseList.getData().get(position).getPictureUrl();

        // Every row loads the same fixed bundled asset as a bitmap, cached on disk, and places it
        // on cardImage once it is ready.
        Glide.with(context)
                .asBitmap()
                .load(Uri.parse("file:///android_asset/1599541430C.png"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.cardImage.setImageBitmap(resource);
                    }

                    // Nothing is cleared here, so the image view keeps the last bitmap it was
                    // given.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

        // String.replace swaps every "n" in the txt_course_module_count text for the module count
        // after convertNumber with "bn". The template therefore uses the letter n as its
        // placeholder.
        String courseCount = context.getResources().getString(R.string.txt_course_module_count).replace("n", StaticFunctions.convertNumber(String.valueOf(courseList.getData().get(position).getModuleCount()), "bn"));
        holder.courseCount.setText(courseCount);
    }

    @Override
    public int getItemCount() {
        if (courseList == null) return 0;

        if(courseList.getData()==null){
            Log.d("RecyclerSize", "NULL");
            return 0;
        }

        // The size is logged on each call, and RecyclerView asks for it often.
        Log.d("RecyclerSize", String.valueOf(courseList.getData().size()));

        return courseList.getData().size();
    }

    /**
     * Returns 0 when the list or its data is null. Otherwise it reads the id at that position,
     * which must be in range.
     */
    public int getCourseId(int position){
        if (courseList == null) return 0;

        if(courseList.getData()==null) return 0;

        return courseList.getData().get(position).getId();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView courseTitle;
        TextView startButton;
        TextView courseCount;
        ImageView cardImage;

        CardView courseCard;

        ViewHolder(View itemView) {
            super(itemView);
            courseTitle = itemView.findViewById(R.id.courseTitle);

            cardImage = itemView.findViewById(R.id.cardImage);

            startButton = itemView.findViewById(R.id.startButton);
            courseCount = itemView.findViewById(R.id.courseCount);

            courseCard = itemView.findViewById(R.id.courseCard);
            courseCard.setOnClickListener(this);

            startButton.setOnClickListener(this);
        }

        /**
         * courseCard and startButton share this handler, so the listener tells them apart by v.
         * setOnItemClickListener must be called before the first click, because clickListener is
         * used here without a check.
         */
        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void  setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
