/*
 * Debounces clicks. doClick grants one click and then locks until timerLoop, called repeatedly
 * from outside, has pushed elapsedTime past recoverTime. With stepTime 100, the lock lifts on the
 * 16th tick after a click, because 1500 is not greater than 1500 but 1600 is.
 */
package com.lannotro.nutrition.commons;

import android.util.Log;

public class Nonce {

    /**
     * recoverTime is counted in the same units as stepTime, so stepTime must match how often
     * timerLoop runs.
     */
    public static int stepTime = 100;
    private static boolean clickable=true;
    private static long elapsedTime;
    private static final int recoverTime = 1500;

    public static boolean isClickable() {
        return clickable;
    }

    public static boolean doClick() {
        if (isClickable()) {
            Log.d("Nonce","Clicked -> True");
            elapsedTime = 0;
            clickable = false;
            return true;
        }
        Log.d("Nonce","Clicked -> False");
        return false;
    }
    // re-enables clicks once more than recoverTime ms have passed since the last click
    public static void timerLoop() {
        elapsedTime += stepTime;
        if (!clickable) {
            if (elapsedTime > recoverTime) {

                Log.d("Nonce","Restored");
                clickable = true;
                elapsedTime = 0;
            }
        }
    }

}
