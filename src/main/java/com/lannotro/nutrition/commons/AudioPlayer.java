/*
 * Plays short sound resources and haptic feedback, each switched by a setting stored through
 * SharedPreference that defaults to on. init must have been given a Context before playSound does
 * anything. One static MediaPlayer is released and replaced on every call, so only the latest
 * sound plays.
 */
package com.lannotro.nutrition.commons;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.HapticFeedbackConstants;
import android.view.View;

public class AudioPlayer {
    private static MediaPlayer mp;
    private static Context context;
    public static void init(Context cont){
        context = cont;
    }
    public static void toggleSound(boolean status) {
        SharedPreference.savePreference("_settings_sound",status);
    }
    public static boolean isSoundEnabled() {
        return SharedPreference.loadPreference("_settings_sound",true);
    }
    public static void toggleVibration(boolean status) {
        SharedPreference.savePreference("_settings_vibration",status);
    }
    public static boolean isVibrationEnabled() {
        return SharedPreference.loadPreference("_settings_vibration",true);
    }
    public static void playSound(int resId) {
        playSound(null, resId);
    }

    public static void playSound(View view, int resId) {
        if (context == null) return;
        if (isSoundEnabled()) {
            try {
                // The previous player is released before a new one is created, so sounds do not
                // overlap.
                if (mp == null) {
                    mp = MediaPlayer.create(context, resId);
                } else {
                    mp.release();
                    mp = MediaPlayer.create(context, resId);
                }
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.start();
                // On completion the player is released and the field is cleared, so the next call
                // starts from null.
                mp.setOnCompletionListener((m) -> {
                    m.release();
                    mp = null;
                });
            } catch (Exception ex) {
                // A failure here returns before the haptic step, so a failed sound also skips
                // vibration.
                return;
            }
        }
        // Vibration depends only on its own setting, and FLAG_IGNORE_GLOBAL_SETTING makes it run
        // even when the system haptic setting is off.
        if (view != null)
            if (isVibrationEnabled())
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
}
