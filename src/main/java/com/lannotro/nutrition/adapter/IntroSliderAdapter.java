/*
 * Binds IntroSliderData pages: title, description, drawable image, and a skip and start button
 * shown only when the page's flags ask for them. Taps on either button go to the holder's onClick,
 * which passes the current adapter position and the tapped view to the listener given to
 * setOnItemClickListener. That listener is called without a null check, so it must be set before a
 * button can be tapped.
 */
package com.lannotro.nutrition.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.serializeable.IntroSliderData;

import java.util.List;

public class IntroSliderAdapter extends RecyclerView.Adapter<IntroSliderAdapter.ViewHolder> {
    private List<IntroSliderData> data;
    /**
     * Held by this adapter only, so it goes with the adapter and its screen.
     */
    private ClickListener clickListener;

    public IntroSliderAdapter(List<IntroSliderData> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_intro_slide, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.sliderTitle.setText(data.get(position).getTitle());
        holder.sliderText.setText(data.get(position).getDescription());
        holder.sliderImage.setImageResource(data.get(position).getImage());
        // Both buttons are hidden first and then shown by flag, so a recycled holder never keeps a
        // button from another page.
        holder.sliderSkip.setVisibility(View.GONE);
        holder.sliderStart.setVisibility(View.GONE);
        if (data.get(position).isHaveSkip()) {
            holder.sliderSkip.setVisibility(View.VISIBLE);
        }
        if (data.get(position).isHaveButton()) {
            holder.sliderStart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        Log.d("RecyclerSize", String.valueOf(data.size()));
        return data.size();
    }

    /**
     * One holder listens to both buttons, and the receiver tells them apart by the View it gets.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView sliderTitle, sliderText;
        private ImageView sliderImage;
        private ConstraintLayout sliderSkip, sliderStart;


        ViewHolder(View itemView) {
            super(itemView);
            sliderTitle = itemView.findViewById(R.id.sliderTitle);
            sliderText = itemView.findViewById(R.id.sliderText);
            sliderImage = itemView.findViewById(R.id.sliderImage);
            sliderSkip = itemView.findViewById(R.id.skipButton);
            sliderStart = itemView.findViewById(R.id.startButton);
            sliderSkip.setOnClickListener(this);
            sliderStart.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the position at tap time, which can differ from the
            // position at bind time; RecyclerView returns NO_POSITION (-1) when it has none.
            clickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the page position and the tapped view, which is either the skip or the start
     * button.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
