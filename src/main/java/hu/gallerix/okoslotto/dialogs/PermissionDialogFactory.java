package hu.gallerix.okoslotto.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import hu.gallerix.okoslotto.R;

import permissions.dispatcher.PermissionRequest;

public class PermissionDialogFactory {

    /**
     * Shown immediately. Allow proceeds with the request and Cancel cancels it. Dismissing with
     * back or outside does neither. message is the text shown.
     */
    public static AlertDialog showRationaleDialog(Context context, final PermissionRequest request, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.btn_allow, (dialog, which) -> request.proceed())
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Not cancelable, so only OK closes it; OK has no other action.
     */
    public static AlertDialog showDeniedResponse(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }
}
