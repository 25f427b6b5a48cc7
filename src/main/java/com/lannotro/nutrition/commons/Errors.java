/*
 * Logs a debug message under the tag "ErrorLog" when an activity is null.
 */
package com.lannotro.nutrition.commons;

import android.util.Log;

public class Errors {
    private static String Tag="ErrorLog";


    public static void nullActivity() {
        Log.d(Tag,"Null Activity");
    }


}
