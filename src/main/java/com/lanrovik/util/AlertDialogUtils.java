/*
 * Builds and shows two-button dialogs with AlertDialog.Builder. Each dialog is shown at once and
 * not returned, so callers cannot dismiss it from code. showConfirmDialog goes through
 * showTwoButtonDialog, while showDialogWithTitle builds its own dialog so it can add a title.
 */
package com.lanrovik.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialogs: a question with a confirm and a cancel button. Cancel only closes the
 * dialog unless the caller gives it a listener too.
 */
public class AlertDialogUtils {

    public static void showConfirmDialog(Context context, String message, String confirmText,
                                         String cancelText, DialogInterface.OnClickListener confirmListener) {
        // No title is set, so only the message shows above the two buttons.
        showTwoButtonDialog(context, message, confirmText, cancelText, confirmListener, null);
    }

    public static void showDialogWithTitle(Context context, String title, String message, String confirmText,
                                           String cancelText, DialogInterface.OnClickListener confirmListener) {
        // Same dialog as showConfirmDialog plus a title, but here the cancel button can never take
        // a listener.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, confirmListener)
                .setNegativeButton(cancelText, null)
                .show();
    }

    public static void showTwoButtonDialog(Context context, String message, String confirmText, String cancelText,
                                           DialogInterface.OnClickListener confirmListener,
                                           DialogInterface.OnClickListener cancelListener) {
        // A null confirmListener works like the null cancel listener: that button then only closes
        // the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(confirmText, confirmListener)
                .setNegativeButton(cancelText, cancelListener)
                .show();
    }
}
