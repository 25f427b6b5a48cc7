package com.lannotro.nutrition.commons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings and cached data of the app, kept in one SharedPreferences file and written
 * through one shared editor.
 */
public class SharedPreference {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static String loadPreference(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static int loadPreference(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static boolean loadPreference(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static float loadPreference(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public static void savePreference(String key, String value) {
        editor.putString(key, value).apply();
    }

    public static void savePreference(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public static void savePreference(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public static void savePreference(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    // The clear is only staged on the shared editor and written with the next save, so a value
    // read after clearAll and saved again survives (logout keeps "_intro_shown" this way).
    public static void clearAll() {
        editor.clear();
    }
}
