/*
 * Shows a long toast that uses the custom_toast layout with the message in its text view;
 * getActivity() is dereferenced, so the fragment must be attached.
 */
package hu.gallerix.okoslotto.fragments;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hu.gallerix.okoslotto.R;

public class BaseFragment extends Fragment {

    protected void showCustomToast(String message) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.custom_toast,
                getActivity().findViewById(R.id.custom_toast));

        TextView text = layout.findViewById(R.id.custom_toast_text);
        text.setText(message);

        Toast toast = new Toast(getActivity());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

}
