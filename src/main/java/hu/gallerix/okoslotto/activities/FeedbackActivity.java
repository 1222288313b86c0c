/*
 * Hosts the feedback flow in a single fragment container: first the form, then a thanks page once
 * the form reports success. The form fragment talks back through FeedbackListener. Success swaps
 * in the thanks page with a slide, and failure only shows a toast with the given message. The
 * toolbar arrow and the Back key both close the whole screen, not the fragment stack.
 */
package hu.gallerix.okoslotto.activities;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.fragments.FeedbackFormFragment;
import hu.gallerix.okoslotto.fragments.FeedbackThanksFragment;
import hu.gallerix.okoslotto.listeners.FeedbackListener;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;

public class FeedbackActivity extends BaseActivity implements FeedbackListener {

    /**
     * Filled in by the generated binder when ButterKnife.bind runs.
     */
    TextView mToolbarTitle;

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Binding has to happen before the toolbar is used, because mToolbar is null until then.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.drawable.icon_nav_left_arrow);
        mToolbar.setNavigationOnClickListener(v -> finish());
        setStatusBarColor(R.color.primary);

        // The first form is shown without animation, but it is still added to the back stack
        // because a tag is passed. A recreated screen keeps the page it restored.
        if (savedInstanceState == null) {
            showFragment(FeedbackFormFragment.newInstance(), false, FeedbackFormFragment.class.getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        OLTAnalytics.trackFirebaseScreen(getString(R.string.ga_informaciok_ugyfelkapcsolat), "FeedbackActivity");
    }

    /**
     * Replaces the container's fragment. With transition set, pages slide in from the right and
     * slide back on pop. Any non-null tag puts the transaction on the back stack under that name.
     */
    private void showFragment(Fragment fragment, boolean transition, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transition) transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        transaction.replace(R.id.feedbackFragmentContainer, fragment);
        if (tag != null) transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Push events reach this handler only while the activity is registered on the event bus.
     */
    @Subscribe
    public void onPushMessage(PushEvent event) {
        showPushAlert(event);
    }

    /**
     * {@link FeedbackListener} implementation
     */

    @Override
    public void formSentSuccessfully() {
        // The thanks page replaces the form and goes onto the back stack, above the form's entry.
        showFragment(FeedbackThanksFragment.newInstance(), true, FeedbackThanksFragment.class.getName());
    }

    @Override
    public void formSentFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back finishes the activity outright, so the back-stack entries for form and thanks are never
     * popped one by one.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
