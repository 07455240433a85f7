/*
 * Shows a brief message either as a short toast from any context or as a long snackbar anchored to
 * the activity's content root.
 */
package com.alrovik.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

public class ToastUtils {
    public static void makeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void makeSnackToast(Activity activity, String text) {
        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
    }
}
