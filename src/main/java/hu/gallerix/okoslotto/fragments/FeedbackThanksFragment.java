/*
 * Shows a thank-you screen whose one message view is bound when the view is created and released
 * when it is destroyed. Each time the screen resumes, it reports a screen view to analytics.
 */
package hu.gallerix.okoslotto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;

public class FeedbackThanksFragment extends Fragment {

    TextView mFeedbackThanksMessage;

    /**
     * Attaches an empty arguments bundle; the fragment takes no parameters.
     */
    public static FeedbackThanksFragment newInstance() {
        FeedbackThanksFragment fragment = new FeedbackThanksFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_thanks, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the form, this screen calls only the Firebase screen tracking.
        OLTAnalytics.trackFirebaseScreen(getString(R.string.ga_informaciok_ugyfelkapcsolat_koszono), "FeedbackThanksFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
