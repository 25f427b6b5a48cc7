/*
 * Holds static switches for the whole process; of these, only restartApp is read here, by
 * Hooks.baseHook.
 */
package com.lannotro.nutrition.commons;

public class Flags {
    public static boolean restartApp = false;
    public static boolean reloadCertificate = false;
    public static boolean openReview = false;
    public static boolean clearWebStorage = false;

}
