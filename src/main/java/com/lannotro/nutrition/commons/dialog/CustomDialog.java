package com.lannotro.nutrition.commons.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialogs shown over one activity.
 */
public class CustomDialog {
    private Activity activity;

    public CustomDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The forced-update dialog: it cannot be cancelled, and its button runs the action without
     * closing it.
     */
    public void displayUpdateDialog(Runnable action) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("অ্যাপটির নতুন সংস্করণ এসেছে। চালিয়ে যেতে অ্যাপটি আপডেট করুন।")
                .setPositiveButton("আপডেট করুন", null)
                .setCancelable(false)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> action.run());
    }
}
