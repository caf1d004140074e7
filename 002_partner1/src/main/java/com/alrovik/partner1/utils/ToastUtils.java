/*
 * Shows a message as a short toast, a long toast or a snackbar; each method skips the call when
 * its context or activity is null instead of throwing.
 */
package com.alrovik.partner1.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alrovik.partner1.common.CommonFunctions;

/**
 * Short and long toasts, and a snackbar at the bottom of an activity.
 */
public class ToastUtils {

    public static void makeToast(Context context, String message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void makeLongToast(Context context, String message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void makeSnackToast(Activity activity, String message) {
        // android.R.id.content is the activity's content root, which is passed as the view the
        // snackbar is shown from.
        if (activity != null) CommonFunctions.showSnackBar(activity, activity.findViewById(android.R.id.content), message);
    }
}
