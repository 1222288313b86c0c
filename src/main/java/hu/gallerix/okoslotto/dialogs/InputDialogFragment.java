/*
 * Asks the user for a single text value in a dialog. The factory packs the starting text, title
 * and header resource ids, input type and an optional length limit into the arguments.
 * onCreateDialog inflates the input layout, binds its views, applies those arguments, and builds
 * an AlertDialog whose OK button passes the current text to a weakly held Listener. Cancel only
 * closes the dialog. show logs exceptions instead of throwing.
 */
package hu.gallerix.okoslotto.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

import java.lang.ref.WeakReference;

public class InputDialogFragment extends DialogFragment {

    public interface Listener {
        void onInputFinished(String value);
    }

    private static final String ARG_STARTING_VALUE = "startingValue";
    private static final String ARG_TITLE_RES = "titleRes";
    private static final String ARG_INPUT_TYPE = "inputType";
    private static final String ARG_HEADER_MESSAGE_RES = "headerMessageRes";
    private static final String ARG_MAX_LENGTH = "maxLength";
    private static final String TAG = InputDialogFragment.class.getSimpleName();

    TextView headerMessage;
    EditText input;

    /**
     * Held weakly so the dialog does not keep the listener alive; it is also not saved in the
     * arguments, so it must be set again on a recreated fragment.
     */
    private WeakReference<Listener> listener;

    public static InputDialogFragment newInstance(String startingValue, int titleResId, int headerMessageResId, int inputType) {
        return newInstance(startingValue, titleResId, headerMessageResId, inputType, 0);
    }

    /**
     * A maxLength of 0 or less is not stored. The missing key then reads as 0 in onCreateDialog,
     * so no length filter is applied.
     */
    public static InputDialogFragment newInstance(String startingValue, int titleResId, int headerMessageResId, int inputType, int maxLength) {
        InputDialogFragment fragment = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STARTING_VALUE, startingValue);
        args.putInt(ARG_TITLE_RES, titleResId);
        args.putInt(ARG_HEADER_MESSAGE_RES, headerMessageResId);
        args.putInt(ARG_INPUT_TYPE, inputType);
        if (maxLength > 0) {
            args.putInt(ARG_MAX_LENGTH, maxLength);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input, null);
        // Must run before the arguments are applied, because headerMessage and input stay null
        // until the binder fills them.
        ButterKnife.bind(this, view);
        // Fallback title, used when there are no arguments or the stored title id is not positive.
        int titleResId = R.string.dialog_title_new_value;
        if (getArguments() != null) {
            headerMessage.setText(getArguments().getInt(ARG_HEADER_MESSAGE_RES, 0));
            input.setText(getArguments().getString(ARG_STARTING_VALUE));
            int argTitleRes = getArguments().getInt(ARG_TITLE_RES, 0);
            if (argTitleRes > 0) {
                titleResId = argTitleRes;
            }
            int inputType = getArguments().getInt(ARG_INPUT_TYPE, 0);
            // A value of 0 keeps the input type declared in the inflated layout.
            if (inputType > 0) {
                input.setInputType(inputType);
            }
            int maxLength = getArguments().getInt(ARG_MAX_LENGTH, 0);
            if (maxLength > 0) {
                // setFilters replaces any filters already on the field. For example, a maxLength
                // of 6 stops input after six characters.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
        }
        builder
                .setView(view)
                .setTitle(titleResId)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                    // The listener may never have been set or may already have been collected; in
                    // either case OK just closes the dialog.
                    final Listener currentListener = listener != null ? listener.get() : null;
                    if (currentListener == null) {
                        return;
                    }
                    currentListener.onInputFinished(String.valueOf(input.getText()));
                })
                .setNegativeButton(R.string.btn_cancel, null);
        return builder.create();
    }


    /**
     * Any exception from showing is logged and swallowed rather than passed to the caller.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            super.show(fragmentManager, tag);
        }
        catch (Exception ex) {
            Log.e(TAG, "Could not show input dialog:", ex);
        }
    }

    public void setListener(Listener listener) {
        this.listener = new WeakReference<>(listener);
    }
}
