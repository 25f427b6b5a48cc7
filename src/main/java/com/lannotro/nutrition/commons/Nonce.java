package com.lannotro.nutrition.commons;

import android.util.Log;

/**
 * Global debounce: one click is accepted, then clicks are blocked until timerLoop has run enough
 * steps.
 */
public class Nonce {

    /**
     * Milliseconds added per timerLoop call; callers should tick at this interval.
     */
    public static int stepTime = 100;
    private static boolean _nonceGlobal=true;
    private static long currentTime;
    private static final int recoverTime = 1500;

    public static boolean isClickable() {
        return _nonceGlobal;
    }

    public static boolean doClick() {
        if (isClickable()) {
            Log.d("Nonce","Clicked -> True");
            currentTime = 0;
            _nonceGlobal = false;
            return true;
        }
        Log.d("Nonce","Clicked -> False");
        return false;
    }
    // re-enables clicks once more than recoverTime ms have passed since the last click
    public static void timerLoop() {
        currentTime += stepTime;
        if (!_nonceGlobal) {
            // With a step of 100 and recovery of 1500, the 16th tick after a click (1600 > 1500)
            // re-enables clicks.
            if (currentTime > recoverTime) {

                Log.d("Nonce","Restored");
                _nonceGlobal = true;
                currentTime = 0;
            }
        }
    }

}
