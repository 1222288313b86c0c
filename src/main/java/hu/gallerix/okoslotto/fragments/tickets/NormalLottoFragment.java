/*
 * Shows one field of the activity's current ticket as a number grid, chosen by the fieldIndex
 * argument, with a quick-pick button and a delete button. A shake or a quick-pick tap fills the
 * field with random numbers, and delete clears it. Both actions redraw the grid and then check
 * again whether delete can be used. The ticket comes from TicketActivity in onViewCreated, so the
 * fragment works only inside that activity, and each user action is also reported to analytics.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.widgets.NumberGrid;
import hu.gallerix.okoslotto.services.ServiceLocator;

/**
 * Egy lottó mező számtáblája.
 * Rázásra vagy gyorstipp gombra véletlen számokat jelöl ki a mezőn.
 */
public class NormalLottoFragment extends ShakeGestureBaseFragment {
    /**
     * Read from the arguments in onCreate; with no arguments it stays 0, the first field.
     */
    private int fieldIndex;

    private GameType gameType;
    private Ticket ticket;

    View parameters;
    NumberGrid fieldA;
    Button buttonRandom;
    Button buttonDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays on the bus from onCreate to onDestroy, which is longer than its view
        // exists.
        ServiceLocator.bus().register(this);

        if (getArguments() != null) {
            fieldIndex = getArguments().getInt("fieldIndex");
        }
    }

    @Override
    public void onDestroy() {
        ServiceLocator.bus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ticket = ((TicketActivity) getActivity()).getTicket();

        gameType = ticket.getGameType();
        // fieldA is bound in onCreateView, which runs before this method, so the grid can be set
        // up here with the field it edits.
        fieldA.init(ticket.getFields()[fieldIndex]);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.games_button_selector, null).mutate();
        drawable.setTint(ResourcesCompat.getColor(getResources(), ticket.getGameType().getSecondaryColor(), null));
        buttonRandom.setBackground(drawable);
        buttonRandom.setTextColor(getResources().getColor(ticket.getGameType().getTextColor()));

        // After each click on the grid, the delete button state is read again from the field.
        fieldA.setOnClickListener(view1 -> setDeleteButtonStatus());

        setDeleteButtonStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_simple, container, false);
        ButterKnife.bind(this, view);

        // The parameters panel of this layout is always hidden here.
        parameters.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on the ticket set in onViewCreated, which runs before onResume.
        OLTAnalytics.trackFirebaseScreen(String.format(getString(R.string.ga_jatekok_normal_szamtabla), getString(ticket.getGameType().getTrackName())),
                "NormalLottoFragment");
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    protected void onShake() {
        // az aktuális mezőre lefuttatja a randomot.
        onRandomFields();
    }

    /**
     * ticket is null until onViewCreated runs, and fieldA is null after onDestroyView unbinds it,
     * so a shake at those times skips the matching step.
     */
    private void onRandomFields() {
        if (ticket != null) {
            ticket.getFields()[fieldIndex].randomize();
        }

        if (fieldA != null) {
            fieldA.invalidate();
        }

        setDeleteButtonStatus();
    }

    private void onDelFields() {
        ticket.getFields()[fieldIndex].clear();

        if (fieldA != null) {
            fieldA.invalidate();
        }

        setDeleteButtonStatus();
    }


    public void onRandomClick(View view) {
        // az aktuális mezőre lefuttatja a randomot.
        onRandomFields();

        // The Firebase event carries the game's track name as a parameter, while OLTAnalytics gets
        // category, game and action strings.
        Bundle params = new Bundle();
        params.putString(getString(R.string.firebaseAnalytics_game_name_parameter), getString(ticket.getGameType().getTrackName()));
        OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_quick_random_selection_event), params);


        //Analytics track
        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok),
                getString(gameType.getTrackName()),
                getString(R.string.ga_jatekok_gyorstipp));
    }

    public void onDeleteClick(View view) {
        onDelFields();

        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok),
                getString(gameType.getTrackName()),
                getString(R.string.ga_jatekok_torles));
    }

    private void setDeleteButtonStatus() {
        if (ticket != null) {
            // Delete is usable only when the field has at least one selected number. An empty
            // field gets the disabled tint and text colour and takes no clicks.
            boolean enable = ticket.getFields().length >= fieldIndex && ticket.getFields()[fieldIndex].getSelectedNumbers().size() > 0;

            if (enable) {
                setDeleteButtonEnabled();
            } else {
                buttonDelete.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_disabled_bcg)));
                buttonDelete.setTextColor(getResources().getColor(R.color.button_disabled_text));
                buttonDelete.setEnabled(false);
            }
        }
    }

    public void setDeleteButtonEnabled() {
        // Clearing the tint list lets the button's own background show again after the disabled
        // tint.
        buttonDelete.setBackgroundTintList(null);
        buttonDelete.setTextColor(getResources().getColor(R.color.neutral_900));
        buttonDelete.setEnabled(true);
    }
}
