// Stand-in replacing com.etebarian:meow-bottom-navigation (MeowBottomNavigation), written for this
// app from its callers: only the members it calls, a LinearLayout of ImageView icons.
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom bar of tappable icons; the shown (selected) one is drawn opaque, the others faded.
 */
public class MeowBottomNavigation extends LinearLayout {
    private final List<Model> models = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private int shownId = -1;
    private Listener clickListener;
    private Listener showListener;
    private Listener reselectListener;

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * A tap calls the click listener with the item's model; a tap on the item already shown also
     * calls the reselect listener.
     */
    public void add(Model model) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(model.getIcon());
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        icon.setPadding(padding, padding, padding, padding);
        icon.setAlpha(0.4f);
        icon.setOnClickListener(v -> {
            boolean again = model.getId() == shownId;
            if (clickListener != null) clickListener.onItem(model);
            if (again && reselectListener != null) reselectListener.onItem(model);
        });
        models.add(model);
        icons.add(icon);
        addView(icon, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Marks the item with this id as selected and calls the show listener with it.
     */
    public void show(int id, boolean animate) {
        Model shown = null;
        for (int i = 0; i < models.size(); i++) {
            boolean selected = models.get(i).getId() == id;
            ImageView icon = icons.get(i);
            icon.setSelected(selected);
            if (animate) icon.animate().alpha(selected ? 1f : 0.4f);
            else icon.setAlpha(selected ? 1f : 0.4f);
            if (selected) shown = models.get(i);
        }
        if (shown == null) return;
        shownId = id;
        if (showListener != null) showListener.onItem(shown);
    }

    public void setOnClickMenuListener(Listener listener) {
        clickListener = listener;
    }

    public void setOnShowListener(Listener listener) {
        showListener = listener;
    }

    public void setOnReselectListener(Listener listener) {
        reselectListener = listener;
    }

    public interface Listener {
        void onItem(Model model);
    }

    public static class Model {
        private final int id;
        private final int icon;

        public Model(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public int getIcon() {
            return icon;
        }
    }
}
