/*
 * Shows a titled alert with a message and one or two buttons, built from values the static
 * factories store in the fragment's argument bundle. Each factory writes a mix of string and
 * resource-id keys, and onCreateDialog reads them back, preferring strings over resource ids and
 * falling back to defaults for anything absent. The positive button reports true and the negative
 * button reports false to an optional callback set through setCallback. onStart restyles the
 * created dialog's buttons and message. show swallows and logs exceptions.
 */
package hu.gallerix.okoslotto.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import hu.gallerix.okoslotto.R;

import rx.functions.Action1;

public class AlertDialogFragment extends DialogFragment {

    private static final String TAG = AlertDialogFragment.class.getSimpleName();

    /**
     * Argument keys read back in onCreateDialog; TITLE_ID and MESSAGE_ID hold strings, while the
     * *_RES_ID keys hold string resource ids.
     */
    public static final String TITLE_ID = "title";
    public static final String TITLE_RES_ID = "titleRes";
    public static final String MESSAGE_ID   = "message";
    public static final String MESSAGE_RES_ID = "messageRes";
    public static final String POSITIVE_RES_ID = "positiveRes";
    public static final String NEGATIVE_RES_ID = "negativeRes";

    /**
     * Receives true from the positive button and false from the negative one. It lives only in
     * this field, not in the arguments, so a fragment rebuilt by the system has no callback until
     * setCallback is called again.
     */
    @Nullable
    private Action1<Boolean> mCallback;

    public static AlertDialogFragment newInstance(int titleRes, int messageRes) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE_RES_ID, titleRes);
        args.putInt(MESSAGE_RES_ID, messageRes);
        fragment.setArguments(args);
        return fragment;
    }

    public static AlertDialogFragment newInstance(int titleRes, int messageRes,
                                                  int positiveRes, int negativeRes) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE_RES_ID, titleRes);
        args.putInt(MESSAGE_RES_ID, messageRes);
        args.putInt(POSITIVE_RES_ID, positiveRes);
        args.putInt(NEGATIVE_RES_ID, negativeRes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Single-button variant: no positive id is stored, so only the negative button appears,
     * labelled with negativeRes.
     */
    public static AlertDialogFragment newInstance(int titleRes, int messageRes, int negativeRes) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE_RES_ID, titleRes);
        args.putInt(MESSAGE_RES_ID, messageRes);
        args.putInt(NEGATIVE_RES_ID, negativeRes);
        fragment.setArguments(args);
        return fragment;
    }

    public static AlertDialogFragment newInstance(int titleRes, String message) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE_RES_ID, titleRes);
        args.putString(MESSAGE_ID, message);
        fragment.setArguments(args);
        return fragment;
    }

    public static AlertDialogFragment newInstance(int titleRes, String message,
                                                  int positiveRes, int negativeRes) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE_RES_ID, titleRes);
        args.putString(MESSAGE_ID, message);
        args.putInt(POSITIVE_RES_ID, positiveRes);
        args.putInt(NEGATIVE_RES_ID, negativeRes);
        fragment.setArguments(args);
        return fragment;
    }

    public static AlertDialogFragment newInstance(String title, String message,
                                                  int positiveRes, int negativeRes) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_ID, title);
        args.putString(MESSAGE_ID, message);
        args.putInt(POSITIVE_RES_ID, positiveRes);
        args.putInt(NEGATIVE_RES_ID, negativeRes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs once the dialog has been created, so the button and message views can be looked up
     * here. Both buttons get the primaryDark colour and the message text is centred.
     */
    @Override
    public void onStart() {
        super.onStart();

        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryDark));
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryDark));
        ((TextView) getDialog().findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing bundle is replaced by an empty one so every read below falls back to its
        // default.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }

        String title = args.getString(TITLE_ID, "");
        int titleRes = args.getInt(TITLE_RES_ID, 0);
        int messageRes = args.getInt(MESSAGE_RES_ID, 0);
        String messageString = args.getString(MESSAGE_ID);
        int positiveRes = args.getInt(POSITIVE_RES_ID, 0);
        // The defaults decide which buttons appear. For example, newInstance(titleRes, messageRes)
        // stores neither button id, so positiveRes reads 0 and no positive button is added.
        // negativeRes reads btn_ok, which gives a single OK button that reports false.
        int negativeRes = args.getInt(NEGATIVE_RES_ID, R.string.btn_ok);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A non-empty title string wins over titleRes. The empty default makes the resource-only
        // factories fall through to titleRes, and a titleRes of 0 leaves the dialog untitled.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else {
            if (titleRes != 0) {
                builder.setTitle(titleRes);
            }
        }

        // A message string, even an empty one, takes precedence; only an absent string falls back
        // to messageRes, and a messageRes of 0 adds no message.
        if (messageString != null) {
            builder.setMessage(messageString);
        } else {
            if (messageRes != 0) {
                builder.setMessage(messageRes);
            }
        }

        if (positiveRes != 0) {
            builder.setPositiveButton(positiveRes, (dialog, which) -> {
                if (mCallback != null) {
                    mCallback.call(true);
                }
            });
        }

        // The negative button is always added, so every dialog has at least one button that
        // reports false.
        builder.setNegativeButton(negativeRes, (dialog, which) -> {
            if (mCallback != null) {
                mCallback.call(false);
            }
        });

        return builder.create();
    }

    public void setCallback(@Nullable Action1<Boolean> callback) {
        mCallback = callback;
    }

    /**
     * Any exception from showing is logged and swallowed, so a failed show leaves no dialog and
     * does not reach the caller.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            super.show(fragmentManager, tag);
        }
        catch (Exception ex) {
            Log.e(TAG, "Could not show alert dialog:", ex);
        }
    }
}
