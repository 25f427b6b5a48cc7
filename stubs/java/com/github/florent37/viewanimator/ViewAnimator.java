// Stand-in replacing com.github.florent37:viewanimator (ViewAnimator), written for this app from
// its callers: only the members it calls, done with ObjectAnimator and AnimatorSet.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects property animations of one view and plays them together.
 */
public class ViewAnimator {
    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private final AnimatorSet set = new AnimatorSet();

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator translationY(float from, float to) {
        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to));
        return this;
    }

    public ViewAnimator alpha(float from, float to) {
        animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, from, to));
        return this;
    }

    public ViewAnimator decelerate() {
        set.setInterpolator(new DecelerateInterpolator());
        return this;
    }

    public ViewAnimator duration(long millis) {
        set.setDuration(millis);
        return this;
    }

    public void start() {
        set.playTogether(animators);
        set.start();
    }
}
