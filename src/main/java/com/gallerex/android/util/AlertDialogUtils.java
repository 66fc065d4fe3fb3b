package com.gallerex.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's dialogs. Each shows at once; nothing is shown for an Activity that is finishing.
 */
public class AlertDialogUtils {

    private static AlertDialog.Builder builder(Context context, String title, String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    public static void showErrorAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = builder(context, title, message);
        if (builder != null) {
            builder.setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public static void showMessageAlertDialog(Context context, String title, String message, String positiveLabel,
                                              DialogInterface.OnClickListener positiveListener, String negativeLabel) {
        AlertDialog.Builder builder = builder(context, title, message);
        if (builder != null) {
            builder.setPositiveButton(positiveLabel, positiveListener).setNegativeButton(negativeLabel, null).show();
        }
    }

    /**
     * Only its button closes it: the caller's action must run.
     */
    public static void showUnknownErrorMessageAlertDialog(Context context, String title, String message, String positiveLabel,
                                                          DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = builder(context, title, message);
        if (builder != null) {
            builder.setCancelable(false).setPositiveButton(positiveLabel, positiveListener).show();
        }
    }

    public static void showAlertDialogWithMenuItems(Context context, String title, String[] items,
                                                    DialogInterface.OnClickListener itemListener) {
        AlertDialog.Builder builder = builder(context, title, null);
        if (builder != null) {
            builder.setItems(items, itemListener).show();
        }
    }

    public static void showPermissionAlertDialog(Context context, String title, String message, String positiveLabel,
                                                 DialogInterface.OnClickListener positiveListener, String negativeLabel,
                                                 DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = builder(context, title, message);
        if (builder != null) {
            builder.setPositiveButton(positiveLabel, positiveListener).setNegativeButton(negativeLabel, negativeListener).show();
        }
    }
}
