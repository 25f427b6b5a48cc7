/*
 * onCreateHook logs the calling screen's class name and then runs baseHook, which restarts the app
 * once when Flags.restartApp is set.
 */
package com.lannotro.nutrition.commons;

import android.content.Context;
import android.util.Log;

public class Hooks {
    public static void baseHook(Context context) {
        if (Flags.restartApp) {
            // The flag is cleared before restarting, so the next hook does not restart again.
            Flags.restartApp = false;
            StaticFunctions.restartApp(context);
        }
    }
    public static void onCreateHook(Context context) {
        Log.d("AppHook", "onCreate: " + context.getClass().getSimpleName());
        baseHook(context);
    }
}
